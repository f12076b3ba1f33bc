/*
 * Collects a report's parameters as strings in a map keyed by name, with the event name given to
 * the constructor or set later. Each put method turns its value into text and replaces any earlier
 * value for the same key, and addUptime records the time of its first call only.
 */
package com.cmcm.download.report;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class ReportBase {

    /**
     * Byte-cast constants held as ints; putBoolean stores them as 1 for true and 0 for false.
     */
    private static final int ZERO = (byte) 0;
    private static final int ONE = (byte) 1;

    private final boolean sent = false;
    private String eventName;
    /* 是否结束该上报 */
    private boolean finished = false;
    private Map<String, String> params = new HashMap<String, String>();

    public ReportBase() {
    }

    public ReportBase(String eventName) {
        this.eventName = eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    protected void onPrepare(String now) {

    }

    public void markFinished() {
        this.finished = true;
    }

    public void putLong(String key, long val) {
        params.put(key, String.valueOf(val));
    }

    public void putInt(String key, int val) {
        params.put(key, String.valueOf(val));
    }

    public void putShort(String key, short val) {
        params.put(key, String.valueOf(val));
    }

    public void putByte(String key, byte val) {
        params.put(key, String.valueOf(val));
    }

    public void putBoolean(String key, boolean val) {
        putInt(key, val ? ONE : ZERO);
    }

    /**
     * A null value is ignored and leaves any earlier value in place; ampersands become
     * underscores, so a&b is stored as a_b.
     */
    public void putString(String key, String val) {
        if (val == null) {
            return;
        }
        if (!TextUtils.isEmpty(val)) {
            val = val.replace("&", "_");
        }
        params.put(key, val);
    }

    public final void addUptime() {
        if (!TextUtils.isEmpty(eventName) && params.isEmpty()) {

        }
        // The time is in epoch seconds and is set only while uptime2 is absent or empty, so
        // repeated calls keep the first value.
        if (TextUtils.isEmpty(params.get("uptime2"))) {
            params.put("uptime2", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }
}
