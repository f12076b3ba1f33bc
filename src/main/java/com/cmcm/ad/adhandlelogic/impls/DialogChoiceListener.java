/*
 * Callback for the ad dialog's chosen button; DownloadAdHandler downloads only on TYPE_1.
 */
package com.cmcm.ad.adhandlelogic.impls;

public interface DialogChoiceListener {
    void onChoice(int which);

    int TYPE_1 = 1;
    int TYPE_2 = 2;
    int TYPE_3 = 3;
}
