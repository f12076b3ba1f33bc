// Stand-in for the Baidu (com.baidu.mobads) ad SDK: one loaded native ad.
package com.baidu.mobads;

import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    boolean isDownloadApp();

    void recordImpression(View view);

    void handleClick(View view);
}
