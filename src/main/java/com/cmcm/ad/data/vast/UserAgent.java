/*
 * Caches a user-agent string in a static field that initUserAgent fills once, from
 * UserAgentProvider or else the http.agent system property. getUserAgent only reads the cache,
 * while getUserAgentWithContext, on a miss, queues initUserAgent through AdHandler and answers
 * with http.agent meanwhile.
 */
package com.cmcm.ad.data.vast;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class UserAgent {
    private static String userAgent = null;

    public UserAgent() {
    }

    public static String getUserAgent() {
        // The literal text "null", in any case, counts as missing and gives "".
        return !TextUtils.isEmpty(userAgent) && !"null".equalsIgnoreCase(userAgent) ? userAgent : "";
    }

    public static String getUserAgentWithContext(final Context context) {
        String useragent;
        if (TextUtils.isEmpty(userAgent)) {
            AdHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserAgent.initUserAgent(context);
                }
            });
            useragent = System.getProperties().getProperty("http.agent");
        } else {
            useragent = userAgent;
        }

        return useragent;
    }

    public static void initUserAgent(Context context) {
        // Runs only while the cache is null, so repeated posts from getUserAgentWithContext do no
        // extra work once a value is stored.
        if (userAgent == null) {
            try {
                userAgent = UserAgentProvider.getAgent(context);
            } catch (Exception e) {
                Log.e("stacktrace_tag", "stackerror:", e);
            }

            if (TextUtils.isEmpty(userAgent)) {
                userAgent = System.getProperties().getProperty("http.agent");
            }
        }

    }
}
