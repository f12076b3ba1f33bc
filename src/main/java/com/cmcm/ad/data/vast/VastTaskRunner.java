package com.cmcm.ad.data.vast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background runner for tracking pings (VAST events, click and impression URLs).
 */
public class VastTaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public static void execute(Runnable task) {
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }
}
