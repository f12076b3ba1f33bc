package com.nornelia.stepformoney.utils;

import android.content.Context;

import com.nornelia.stepformoney.PreferenceStore;

public class TimeWindowChecker {
    public static boolean isWithinMinutes(Context context, int minutes) {
        // Example: minutes = 5 means within 300000 ms of the recorded time.
        return System.currentTimeMillis() - PreferenceStore.getFirstOpenTime(context) < ((long) ((60 * minutes) * 1000));
    }
}
