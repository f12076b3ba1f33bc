package com.us.utils;

/**
 * Connect and read timeout of one SDK request.
 */
public class RequestConfig {
    public int timeoutMs = 15 * 1000;

    public static RequestConfig create(int timeoutMs) {
        RequestConfig config = new RequestConfig();
        config.timeoutMs = timeoutMs;
        return config;
    }
}
