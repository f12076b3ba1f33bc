package com.cmcm.ad.data.vast;

import android.text.TextUtils;

import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;

/**
 * Fires a tracking URL (VAST events, impression and click pings) in the background.
 */
public class HttpReporter {

    public static void report(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VastTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtils.httpGet(null, url, false);
            }
        });
    }
}
