/*
 * Polls whether an ad view is visible enough to count an impression, then calls the listener's
 * onShown once and stops. A Timer re-arms itself every checkIntervalMs while checkScheduled is
 * true. Screen-off, pause and stopCheck cancel it; screen-on and resume restart it unless the view
 * was already shown or the helper is paused. The constructor registers with ReceiverUtils for
 * screen events and stopCheck unregisters, and a null viewRef marks a stopped helper on which most
 * methods do nothing.
 */
package com.us.ads;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.api.UsNativeAd;
import com.us.imp.internal.loader.AdConfig;
import com.us.utils.AdLogger;
import com.us.utils.internal.ReceiverUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * checks whether an ad view is on screen to report its impression
 */
public final class PicksViewCheckHelper implements AdListener {
    private final static String TAG = "PicksViewCheckHelper";
    private Context context;
    private WeakReference<View> viewRef;
    private boolean isYahooAd;
    private WeakReference<UsNativeAd.ViewShownListener> listenerRef;
    private boolean checkScheduled;
    private boolean viewOnScreen = false;
    private final int checkIntervalMs;
    private Timer timer;
    private boolean paused = false;

    public PicksViewCheckHelper(Context context, View view,
                                UsNativeAd.ViewShownListener listener, boolean isYahooAd) {
        // Keeps the application context and weak references so the helper never holds the view,
        // its Activity or the listener alive; if either reference is cleared, the next check stops
        // the helper.
        this.context = context.getApplicationContext();
        this.viewRef = new WeakReference<View>(view);
        this.isYahooAd = isYahooAd;
        this.listenerRef = new WeakReference<UsNativeAd.ViewShownListener>(listener);
        // Starts as true, so scheduleRetry will not arm a second timer; startCheck arms the first
        // one directly.
        this.checkScheduled = true;
        this.checkIntervalMs = AdConfig.getImpressionDelaySecond();
        ReceiverUtils.addListener(this);
    }

    /**
     * start check view
     */
    public final void startCheck() {
        AdLogger.logInfoWithTag(TAG, "start check view");
        // When the boolean constructor flag is false, the view is checked at once; if it is
        // already visible, stopCheck has nulled viewRef and nothing is scheduled. When the flag is
        // true, the first check waits one interval.
        if (!isYahooAd) {
            AdLogger.logInfoWithTag(TAG, "is no yahoo ad, check view");
            checkViewOnScreen();
            if (this.viewRef == null) {
                return;
            }
        }
        scheduleCheckTask();
        // If the screen is off, the timer is cancelled right away; onScreenOn later re-arms it
        // through scheduleRetry.
        if (!viewOnScreen) {
            // if the view is not on screen yet and the screen is off, stop the scheduled check
            boolean screenOn = false;
            if (context != null) {
                PowerManager power = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                if (power != null) {
                    screenOn = power.isScreenOn();
                }
            }
            if (!screenOn) {
                AdLogger.logInfoWithTag(TAG, "lock screen,cancel schedule check view");
                cancelRetry();
            }
        }
    }

    /**
     * stop check view
     */
    public final void stopCheck(String reson) {
        AdLogger.logInfoWithTag(TAG, "stop check view: " + reson);
        // cancelRetry has to run before viewRef is nulled, because it does nothing once viewRef is
        // null and would leave the timer running.
        cancelRetry();
        this.viewRef = null;
        ReceiverUtils.removeListener(this);
    }

    private void checkViewOnScreen() {
        WeakReference<View> ref = this.viewRef;
        if (ref != null) {
            AdLogger.logInfoWithTag(TAG, "to check view is on screen");
            UsNativeAd.ViewShownListener listener = this.listenerRef.get();
            View view = ref.get();
            if (view != null && listener != null) {
                // Passes the configured impression height to DimensionUtils.isViewOnScreen to
                // decide whether the view counts as shown.
                if (DimensionUtils.isViewOnScreen(this.context, view, AdConfig.getImpressionHeight())) {
                    listener.onShown();
                    this.viewOnScreen = true;
                    // stop check
                    stopCheck("view.onscreen");
                }
            } else {
                stopCheck("view.released");
            }
        }
    }

    /**
     * Each call replaces any existing Timer with a new one holding a single delayed task. The task
     * re-arms itself under the same lock that cancelRetry takes, so a cancel cannot slip in
     * between the check and the reschedule. A check that reports the view as shown clears
     * checkScheduled, which ends the chain.
     */
    private synchronized void scheduleCheckTask() {
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            this.timer = new Timer();
            this.timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (checkScheduled) {
                        checkViewOnScreen();
                        synchronized (PicksViewCheckHelper.this) {
                            if (checkScheduled) {
                                scheduleCheckTask();
                            }
                        }
                    }
                }
            }, this.checkIntervalMs);
        } catch (Throwable e) {
            Log.d(TAG, "scheduleImpressionCheckTask: " + e.getMessage());
        }
    }

    private synchronized void scheduleRetry() {
        if (this.viewRef != null) {
            AdLogger.logInfoWithTag("ADSDK", "scheduleImpressionRetry");
            // Only arms a timer when none is scheduled, so repeated screen-on or resume events do
            // not stack timers.
            if (!checkScheduled) {
                checkScheduled = true;
                scheduleCheckTask();
            }
        }
    }

    private synchronized void cancelRetry() {
        try {
            if (this.viewRef != null) {
                AdLogger.logInfoWithTag("ADSDK", "cancelImpressionRetry");
                if (checkScheduled) {
                    if (this.timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    checkScheduled = false;
                }
            }
        } catch (Throwable e) {
            Log.d(TAG, "cancelImpressionRetry: " + e.getMessage());
        }
    }

    @Override
    public final void onScreenOn() {
        if (this.viewRef != null) {
            // A paused helper stays idle on screen-on; only resume can restart it.
            if (!this.paused && !this.viewOnScreen) {
                scheduleRetry();
            }
        }
    }

    @Override
    public final void onScreenOff() {
        if (this.viewRef != null) {
            cancelRetry();
        }
    }

    public final void resume() {
        if (this.viewRef != null) {
            this.paused = false;
            if (!this.viewOnScreen) {
                scheduleRetry();
            }
        }
    }

    /**
     * Pausing cancels the timer but keeps the helper registered, so resume can restart checking
     * later.
     */
    public final void pause() {
        if (this.viewRef != null) {
            this.paused = true;
            cancelRetry();
        }
    }
}
