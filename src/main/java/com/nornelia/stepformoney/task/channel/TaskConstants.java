/*
 * Holds three fixed integer codes and three mutable static counters that start at zero and are
 * shared process-wide.
 */
package com.nornelia.stepformoney.task.channel;

public class TaskConstants {
    private static final int DEFAULT_VALUE = 0;
    public static final int CODE_27 = 27;
    public static final int CODE_26 = 26;
    public static final int CODE_170 = 170;
    public static int shareCount = DEFAULT_VALUE;
    public static int clickCount = DEFAULT_VALUE;
    public static int openCount = DEFAULT_VALUE;
}
