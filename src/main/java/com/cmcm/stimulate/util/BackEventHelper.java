package com.cmcm.stimulate.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.turntable.activity.UIInterstitialActivity;

/**
 * Leaving a screen by back may show an interstitial ad: the first back of the day in each scene opens the
 * interstitial screen on top, then the back goes on as usual.
 */
public class BackEventHelper {

    private static final String SP_NAME = "back_event_ad";

    public interface BackShowAdEventCallback {
        void onEventFinish();
    }

    public static void handleBackShowAdEvent(Activity activity, String scene, BackShowAdEventCallback callback) {
        if (activity != null && ActivityUtils.isActivityActive(activity)) {
            SharedPreferences sp = activity.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            if (!DateUtils.isToday(sp.getLong(scene, 0L))) {
                sp.edit().putLong(scene, System.currentTimeMillis()).apply();
                UIInterstitialActivity.showInterstitialActivity(InterstitialAdUtil.KEY_FROM_UNKNOWN, false, 0L, 1);
            }
        }
        if (callback != null) {
            callback.onEventFinish();
        }
    }
}
