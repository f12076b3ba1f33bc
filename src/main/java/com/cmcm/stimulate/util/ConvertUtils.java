package com.cmcm.stimulate.util;

import java.util.Locale;

/**
 * Time spans as text.
 */
public class ConvertUtils {

    /**
     * A countdown as "HH:mm:ss", or "mm:ss" under an hour.
     */
    public static String millis2FitTimeSpan(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
