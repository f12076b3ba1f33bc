/*
 * Holds the time unit in which HttpTimeout values are applied.
 */
package com.telbenex.common.http.config;

import java.util.concurrent.TimeUnit;

public class TimeoutConfig {
    public static final TimeUnit timeUnit = TimeUnit.MILLISECONDS;
}
