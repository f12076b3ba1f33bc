/*
 * Integer codes 1 through 7 for video playback lifecycle events; being plain ints, any int is
 * accepted where one is expected.
 */
package com.us.api;

public class PlaybackEvent {
    public static final int EVENT_START = 1;
    public static final int EVENT_RESUME = 2;
    public static final int EVENT_PAUSE = 3;
    public static final int EVENT_STOP = 4;
    public static final int EVENT_SKIP = 5;
    public static final int EVENT_ERROR = 6;
    public static final int EVENT_FINISH = 7;
}
