package com.nornelia.stepformoney.utils;

import android.content.Context;

import com.telbenex.keyboard.TimeRecord;

public class TimeWindowChecker {
    public static boolean isWithinMinutes(Context context, int i) {
        // Example: i = 5 means within 300000 ms of the recorded time.
        return System.currentTimeMillis() - TimeRecord.getRecordedTime() < ((long) ((60 * i) * 1000));
    }
}
