/*
 * Static helpers that either start a stub activity or hand a URL to the BrowserList singleton,
 * whose int result openUrl returns.
 */
package com.cmcm.ad.utils.browser;

import android.content.Context;
import android.content.Intent;

import com.cmcm.ad.utils.browser.config.BrowserConfig;

public class BrowserHelper {

    /**
     * A null context does nothing. Any exception while starting the activity, such as the class
     * not being found, is swallowed.
     */
    public static void launchStubActivity(Context context, String url) {
        if (context != null) {
            try {
                Intent intent = new Intent();
                intent.setClassName(context, "com.cm.plugin.stub.ActivityStubOnMainProcessStandard1");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from a non-Activity context
                // such as the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a default config and goes through openUrlWithConfig.
     */
    public static int openUrl(Context context, String url, String from, int type) {
        BrowserConfig browserConfig = new BrowserConfig();
        return openUrlWithConfig(context, url, browserConfig);
    }

    public static int openUrlWithConfig(Context context, String url, BrowserConfig config) {
        return BrowserList.getInstance().openUrl(context, url);
    }


}
