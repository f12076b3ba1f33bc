/*
 * Lazily created singleton that fetches one interstitial ad for a placement key and holds the ad,
 * the ad activity caught by a lifecycle callback, and a timer. isNextGoogleAd turns the key into a
 * posid via InterstitialAdUtil and asks the SDK to load; fetch failures go to a weakly held fail
 * listener. startTimer later calls autoJump on a background thread, which finishes the held
 * activity and resets the helper. clear drops the singleton itself, while clearFromTurntable
 * resets state but keeps it.
 */
package com.cmcm.stimulate.turntable.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.AdmobAdBean;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InterstitialAdHelper {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads; clear sets it back to null so the next getInstance builds a new helper.
     */
    private static volatile InterstitialAdHelper Instance = null;
    private NativeAd mAd;

    /**
     * Held weakly so this static singleton does not keep the listener reachable; getAdFailListener
     * returns null once it is collected or before any is set.
     */
    private WeakReference<AdFailListener> adFailListener;

    /**
     * The ad activity captured in onActivityCreated; finishActivity closes it, and clear or
     * clearFromTurntable drop the reference.
     */
    private Activity mActivity;
    private Timer mTimer;

    private InterstitialAdHelper() {}

    public static InterstitialAdHelper getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check stops two threads from each creating one.
        if (Instance == null) {
            synchronized (InterstitialAdHelper.class) {
                if (Instance == null) {
                    Instance = new InterstitialAdHelper();
                }
            }
        }
        return Instance;
    }

    public boolean isNextGoogleAd(int keyFromGoogleAd) {
        // Reset before loading so that a success callback arriving while loadAd runs finds mAd
        // null and can store its first result.
        mAd = null;
        Log.e("adhelper", "广告postid"+InterstitialAdUtil.getPosid(keyFromGoogleAd));
        mAd = AdServiceLocator.getSdk().loadAd(InterstitialAdUtil.getPosid(keyFromGoogleAd), new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> resultList) {
                Log.e("adhelper","succcess::::::::::");
                // Only the first result is kept, and only while no ad is held; a null or empty
                // list, or an ad already held, is reported to the fail listener instead.
                if (mAd == null && resultList != null && resultList.size() > 0) {
                    mAd = resultList.get(0);
                } else {
                    if (InterstitialAdHelper.getInstance().getAdFailListener() != null)
                        InterstitialAdHelper.getInstance().getAdFailListener().failAd();
                }
            }
            @Override
            public void onAdFetchFail(ErrorCode errorCode) {
                Log.e("adhelper","fail::::::::::");
                if (InterstitialAdHelper.getInstance().getAdFailListener() != null) {
                    InterstitialAdHelper.getInstance().getAdFailListener().failAd();
                }
            }
        }, false);
        // True only when the ad now held is an AdmobAdBean; a null ad gives false.
        return mAd instanceof AdmobAdBean;
    }

    public NativeAd getAd() {
        return mAd;
    }

    public void registerActivityLifeCallBack() {
        // The callbacks are created here but not registered with an Application
        new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Matched by the full class-name string, which Class.toString prefixes with "class
                // ". When a second ad activity appears, the earlier one has its timer stopped and
                // is finished before being replaced.
                if (activity != null && activity.getClass().toString().equals("class com.google.android.gms.ads.AdActivity")) {
                    if (mActivity != null) {
                        stopTimer();
                        finishActivity();
                    }
                    mActivity = activity;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void startTimer(long millis) {
        // Any pending timer is cancelled first, so at most one delayed jump is scheduled at a
        // time.
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the UI thread.
                autoJump();
            }
        }, millis);
    }

    private void autoJump() {
        finishActivity();
        clear();
    }

    public void finishActivity() {
        // An activity already finishing is skipped so finish is not called on it twice.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    public void clear() {
        mActivity = null;
        mAd = null;
        // Dropping Instance makes the next getInstance create a fresh helper with no fail
        // listener; code still holding the old object keeps using it.
        Instance = null;
        stopTimer();
    }

    /**
     * Same reset as clear, but the singleton and its fail listener survive.
     */
    public void clearFromTurntable() {
        mActivity = null;
        mAd = null;
        stopTimer();
    }

    public void setAdFailListener(AdFailListener listener) {
        // Each call replaces the previous listener; only one is held at a time.
        adFailListener = new WeakReference<>(listener);
    }

    public AdFailListener getAdFailListener() {
        return adFailListener != null ? adFailListener.get() : null;
    }

    public interface AdFailListener {
        void failAd();
    }
}
