/*
 * Static pass-through layer: each method forwards its arguments unchanged to ProcessUtils or
 * UsageStats2 and returns their result. Callers reach readiness checks, send decisions, envelope
 * building and stored settings through this one class, which holds no state.
 */
package com.umeng.core;

import android.content.Context;

import org.json.JSONObject;

public class CoreFacade {

    public static boolean isReady(Context context) {
        return ProcessUtils.isReady(context);
    }


    public static boolean shouldSend(Context context, EnvelopeSender.Source2 source) {
        return UsageStats2.shouldSendEnvelope(context, source);
    }

    public static JSONObject buildEnvelope(
            Context context, JSONObject extraData, JSONObject extraInfo) {
        return UsageStats2.buildEnvelopeFile(context, extraData, extraInfo);
    }

    public static String getConfig(Context context, String key, String defaultValue) {
        return UsageStats2.getSetting(context, key, defaultValue);
    }

    /**
     * Returns whatever UsageStats2.getDataSize reports, which is 0 when context is null.
     */
    public static long getLastActiveTime(Context context) {
        return UsageStats2.getDataSize(context);
    }

    public static long getFirstLaunchTime(Context context) {
        return UsageStats2.getTotalSent(context);
    }

    public static long getSessionCount(Context context) {
        return UsageStats2.getPendingCount(context);
    }
}
