package com.us.imp.webview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.us.ads.MarketAppResultWebActivity;

/**
 * Opens a market or landing URL in the SDK's web screen (MarketAppResultWebActivity).
 */
public final class MarketAppWebActivity {
    private MarketAppWebActivity() {
    }

    /** False when there is no context or URL, or the screen could not be started. */
    public static boolean launch(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(context, MarketAppResultWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra(MarketAppResultWebActivity.titleExtraKey, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
