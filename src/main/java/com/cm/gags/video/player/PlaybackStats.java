/*
 * Collects playback event values (buffer, seek, pause, play, stall, error) in static lists shared
 * by the whole process, with no instances. The record methods append one value to the matching
 * list. The flush methods walk a list under the class lock and then empty it, so each flush covers
 * only what was recorded since the previous one.
 */
package com.cm.gags.video.player;

import java.util.ArrayList;
import java.util.List;

public class PlaybackStats {

    /**
     * The private constructor keeps the class static-only.
     */
    private PlaybackStats() {

    }

    /**
     * Each list starts with room for 4 entries and grows as values are appended. A flush empties a
     * list but never replaces it.
     */
    static List<Long> bufferTimes = new ArrayList<Long>(4);
    static List<Long> seekTimes   = new ArrayList<Long>(4);
    static List<Long> pauseTimes  = new ArrayList<Long>(4);
    static List<Long> playTimes   = new ArrayList<Long>(4);
    static List<Long> stallTimes  = new ArrayList<Long>(4);
    static List<Long> errorTimes  = new ArrayList<Long>(4);

    public static void recordBuffer(long time) {
        if (bufferTimes != null) {
            bufferTimes.add(time);
        }
    }

    public static void recordSeek(long time) {
        if (seekTimes != null) {
            seekTimes.add(time);
        }
    }

    public static void recordPause(long time) {
        if (pauseTimes != null) {
            pauseTimes.add(time);
        }
    }

    public static void recordPlay(long time) {
        if (playTimes != null) {
            playTimes.add(time);
        }
    }

    public static void recordStall(long time) {
        if (stallTimes != null) {
            stallTimes.add(time);
        }
    }

    public static void recordError(long time) {
        if (errorTimes != null) {
            errorTimes.add(time);
        }
    }

    /**
     * Synchronized on the class, so two flushes cannot walk and clear the same list at once. An
     * empty list is left untouched.
     */
    public static synchronized void flushBufferTime() {
        if (bufferTimes != null && !bufferTimes.isEmpty()) {
            long total = 0;
            for (Long seekTime : bufferTimes) {
                total += seekTime;
            }

            // Clearing after the walk means a value is counted by one flush only, never twice.
            bufferTimes.clear();
        }
    }

    public static synchronized void flushSeekTime() {
        if (seekTimes != null && !seekTimes.isEmpty()) {
            long total = 0;
            for (Long seekTime : seekTimes) {
                total += seekTime;
            }

            seekTimes.clear();
        }
    }

    public static synchronized void flushPauseTime() {
        if (pauseTimes != null && !pauseTimes.isEmpty()) {
            long total = 0;
            for (Long seekTime : pauseTimes) {
                total += seekTime;
            }

            pauseTimes.clear();
        }
    }

    public static synchronized void flushErrorTime() {
        if (errorTimes != null && !errorTimes.isEmpty()) {
            long total = 0;
            for (Long time : errorTimes) {
                total += time;
            }

            errorTimes.clear();
        }
    }
}
