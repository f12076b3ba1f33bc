/*
 * Supplies a fixed one-hour interval of 3,600,000 milliseconds as this policy's getInterval
 * result.
 */
package com.xiaomi.push;

import android.content.Context;

class HourlyIntervalPolicy extends IntervalPolicy {

    private static int INTERVAL = 3600000;
    public HourlyIntervalPolicy(Context context) {
        super(context);
    }

    @Override
    long getInterval() {
        return INTERVAL;
    }
}
