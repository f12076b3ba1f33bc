/*
 * Maps operator events from a rendered ad view onto the splash callbacks under tag "cm". Type 0 is
 * reported as a click. Type 3 stops the show's countdown and reports a FLAG_PRIMARY dismissal, and
 * every other type is ignored. The listener and the countdown owner are both reached through the
 * CmcmPrepareListener that created this object.
 */
package com.nornelia.stepformoney.splash2;

import android.view.View;

import com.nornelia.stepformoney.callback.AdListener;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdOperatorListener;

class CmcmOperatorListener implements AdOperatorListener {
    final CmcmPrepareListener prepareListener;

     CmcmOperatorListener(CmcmPrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    @Override
    public void onAdOperator(int type, View view, NativeAd nativeAd) {
        switch (type) {
            case 0:
                if (prepareListener.listener != null) {
                    prepareListener.listener.onClicked("cm");
                }
                break;
            case 3:
                prepareListener.showTask.splashAd.cancelCountdown();
                if (prepareListener.listener != null) {
                    prepareListener.listener.onDismissed("cm", AdListener.ListenerFlags.FLAG_PRIMARY);
                }
                break;
            default:
                break;
        }
    }
}
