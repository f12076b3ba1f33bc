/*
 * Static helpers that decide whether an envelope may be sent, build it, and read counters and
 * stored settings. Every method except buildEnvelopeFile handles a null context by returning a
 * fallback (0, false or the caller's default). Otherwise it switches to the application context
 * before calling ProcessUtils, SendState, DispatchQueue, EnvelopeBuilder or ConfigManager.
 */
package com.umeng.core;

import android.content.Context;

import com.umeng.common.framework.EnvelopeBuilder;
import com.umeng.deviceid.ConfigManager;
import com.umeng.logging.LogUtil;
import com.umeng.common.policy.ReportPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageStats2 {

    public static long getTotalSent(Context context) {
        return null == context ? 0 : ProcessUtils.getTotalSent(context.getApplicationContext());
    }

    public static long getPendingCount(Context context) {
        return null == context ? 0 : ProcessUtils.getPendingCount(context.getApplicationContext());
    }

    /**
     * Returns true only when the process is ready, no earlier send is pending and sending is not
     * restricted for this source; a pending send reschedules the queue with SendState's delay and
     * returns false.
     */
    public static boolean shouldSendEnvelope(Context context, EnvelopeSender.Source2 source) {
        boolean allowSend = false;
        if (null != context) {
            context = context.getApplicationContext();
            boolean result = ProcessUtils.isReady(context);
            int activityCount = ProcessUtils.getActivityCount(context);
            if (result) {
                if (SendState.isPending()) {
                    DispatchQueue.schedule(SendState.getPendingDelay());
                } else if (!ProcessUtils.isSendRestricted(context, source)) {
                    allowSend = true;
                }
            }
            // This does not depend on allowSend: a ready process with at least one activity
            // refreshes SendState even when sending was refused or deferred.
            if (result) {
                if (activityCount > 0) {
                    SendState.refresh();
                }
            }
        }
        return allowSend;
    }

    public static JSONObject buildEnvelopeFile(
            Context context, JSONObject extraData, JSONObject extraInfo) {
        JSONObject buildJson = null;
        LogUtil.debug("--->>> buildEnvelopeFile Enter.");
        // When reporting is not allowed, the result is a JSON object holding only exception 101
        // instead of an envelope; if put throws, the object is returned empty.
        if(!ReportPolicy.getInstance().canReport(context)){
            try{
                buildJson = new JSONObject();
                buildJson.put("exception", 101);
            }catch(JSONException e1){
                e1.printStackTrace();
            }
        }else{
            EnvelopeBuilder je = new EnvelopeBuilder();
            buildJson = je.buildEnvelope(context.getApplicationContext(), extraData, extraInfo);
        }

        return buildJson;
    }

    public static String getSetting(Context context, String key, String defaultValue) {
        String value = defaultValue;
        if (null != context){
			// The store also receives defaultValue, so for a missing key the store's own fallback
			// decides the result.
			value=ConfigManager.getInstance(context.getApplicationContext()).getStore().getValue(key, defaultValue);
        }

        return value;

    }

    public static long getDataSize(Context context) {
        return null == context ? 0 : EnvelopeBuilder.getDataSize(context.getApplicationContext());
    }
}
