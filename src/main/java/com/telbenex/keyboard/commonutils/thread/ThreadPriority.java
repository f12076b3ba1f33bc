/*
 * Integer priority levels for pool tasks; the queue takes larger values first, so HIGH (8)
 * precedes LOW (4), NORMAL (2) and SEQUENTIAL (1).
 */
package com.telbenex.keyboard.commonutils.thread;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ThreadPriority {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PriorityLevel {
    }

    public final static int PRIORITY_SEQUENTIAL = 1;
    public final static int PRIORITY_HIGH = 8;
    public final static int PRIORITY_NORMAL = 2;
    public final static int PRIORITY_LOW = 4;
}
