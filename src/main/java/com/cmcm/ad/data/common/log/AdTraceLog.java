package com.cmcm.ad.data.common.log;

import android.text.TextUtils;

import com.cmcm.ad.data.core2.AdLog;

/**
 * Trace line for the ad flow: the first part is the tag, the rest are joined into the message.
 */
public class AdTraceLog {

    public static void log(String tag, String... parts) {
        AdLog.debug(tag, parts == null ? "" : TextUtils.join("", parts));
    }
}
