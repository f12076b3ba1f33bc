/*
 * Callback that receives the index of the tapped tab title.
 */
package com.cmcm.stimulate.widget;

/*
  * Tab点击事件
  */
public interface IPlayGameDetailTabTitleClickListener {
    void onClick(int position);
}
