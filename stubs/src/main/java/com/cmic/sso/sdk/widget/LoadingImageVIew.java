// Stand-in for the China Mobile one-key login SDK's loading indicator on the login button.
package com.cmic.sso.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadingImageVIew extends ImageView {
    public LoadingImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        setVisibility(GONE);
    }
}
