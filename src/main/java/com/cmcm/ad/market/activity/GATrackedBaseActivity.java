/*
 * Measures how long each screen stays visible and credits the seconds to a shared counter chosen
 * by the activity's class-name suffix. onStart records the start time and may call the
 * onForegroundStart hook; onStop computes the elapsed seconds and resets the start time. Mute
 * callbacks set trackingEnabled, which controls whether onForegroundStart is called. isFinishing
 * also reports true once destruction has begun.
 */
package com.cmcm.ad.market.activity;

import android.os.Bundle;

import com.cmcm.ad.common.util.event.AdStateListener;
import com.cmcm.ad.utils.AdStatsCounter;
import com.cmcm.ad.utils.AppUtils;

public class GATrackedBaseActivity extends BaseActivity implements
        AdStateListener {
    private long pageStartTime = 0;
    private boolean destroyed = false;
    private boolean trackingEnabled = false;

    @Override
    protected void onStart() {
        super.onStart();
        // The foreground hook runs only while trackingEnabled is false and AppUtils reports the
        // app in the foreground.
        if (!trackingEnabled && AppUtils.isInForeground(this)) {
            this.onForegroundStart();
        }
        this.pageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();

        long now = System.currentTimeMillis();
        // Integer division truncates, e.g. a start at 10,000 ms and a stop at 75,500 ms credit 65
        // seconds.
        int seconds = (int) ((now - pageStartTime) / 1000);
        // Resetting the start time means a stop without a new onStart would count only the time
        // since the previous stop.
        pageStartTime = now;

        String className = getClass().getName();

        // Suffix matching decides the counter: MainActivity adds to impressions, the privacy and
        // call-log/SMS managers add to fills, and the process-manager and widget-guide screens add
        // to loads; any other class is not counted.
        if (className.endsWith("MainActivity")) {
            AdStatsCounter.getInstance().addImpressions((int) seconds);
        } else if (className.endsWith("PrivacyCleanActivity")) {
            AdStatsCounter.getInstance().addFills((int) seconds);
        } else if (className.endsWith("CallLogGroupManagerActivity")) {
            AdStatsCounter.getInstance().addFills((int) seconds);
        } else if (className.endsWith("SmsGroupManagerActivity")) {
            AdStatsCounter.getInstance().addFills((int) seconds);
        } else if (className.endsWith("SmsItemManagerActivity")) {
            AdStatsCounter.getInstance().addFills((int) seconds);
        } else if (className.endsWith("ProcessManagerSettingsActivity")) {
            AdStatsCounter.getInstance().addLoads((int) seconds);
        } else if (className.endsWith("ProcessManagerActivity")) {
            AdStatsCounter.getInstance().addLoads((int) seconds);
        } else if (className.endsWith("WidgetGuideActivity")) {
            AdStatsCounter.getInstance().addLoads((int) seconds);
        }

    }

    @Override
    protected void createWithTheme(Bundle savedInstanceState, int theme) {
        super.createWithTheme(savedInstanceState, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Set before the superclass runs its destroy steps, so code running during those steps
        // already sees isFinishing return true.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onMuteChanged(boolean isMuted) {
        // The mute flag is stored directly as trackingEnabled, so a muted state suppresses the
        // onForegroundStart call in onStart.
        trackingEnabled = isMuted;
    }

    @Override
    public void onShow() {
        if (trackingEnabled) {
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (trackingEnabled) {
        }
    }

    @Override
    public void onExtras(Bundle bundle) {
        if (trackingEnabled) {
        }
    }

    protected void onForegroundStart() {

    }

    @Override
    public final boolean isFinishing() {
        return super.isFinishing() ? true : destroyed;
    }

}
