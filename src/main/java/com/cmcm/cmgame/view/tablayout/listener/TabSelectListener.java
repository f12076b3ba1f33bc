/*
 * Callback for tab changes, given the index of the affected tab.
 */
package com.cmcm.cmgame.view.tablayout.listener;

public interface TabSelectListener {
    void onTabSelected(int position);
    void onTabUnselected(int position);
}
