/*
 * Contract for sending data once or with a retry count, and for fetching an envelope by event id.
 */
package com.umeng.core;

import org.json.JSONObject;

public interface EnvelopeSender {
    public void send(Object source);

    public void sendWithRetry(Object source, int retryCount);

    public JSONObject getEnvelope(long eventId);

    public enum Source2 {
        U_APP,
        U_INTERNAL
    }
}
