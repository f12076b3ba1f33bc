package com.cmcm.download.db;

/**
 * Status codes of the cmshow_downloads_sdk rows: 190 pending, 191/193 waiting (193 also pause and
 * retry), 192 running, 194 set when a thread starts, 2xx success, 4xx/5xx failure (490 cancelled)
 * and 1000 for a row cleared after its package was installed.
 */
public final class DbStatusHelper {

    private DbStatusHelper() {
    }

    public static boolean isSuccessStatus(int status) {
        return status >= 200 && status < 300;
    }

    public static boolean isFailureStatus(int status) {
        return status >= 400 && status < 600;
    }

    public static boolean isFinished(int status) {
        return isSuccessStatus(status) || isFailureStatus(status);
    }

    public static boolean isTerminalStatus(int status) {
        return isFinished(status);
    }

    /** Row cleared after the install (status 1000). */
    public static boolean isCached(int status) {
        return status == 1000;
    }

    /** A finished download whose file is kept: the row reads as done. */
    public static boolean isPaused(int status) {
        return isSuccessStatus(status);
    }

    /** A failure other than the cancel code 490, which has its own state. */
    public static boolean isError(int status) {
        return isFailureStatus(status) && status != 490;
    }

    public static boolean isWaiting(int status) {
        return status == 191 || status == 193;
    }

    /** Whether a row with this status may be picked up by the download service. */
    public static boolean isValidStatus(int status) {
        return status == 0 || status == 190 || status == 192 || status == 193 || status == 194;
    }
}
