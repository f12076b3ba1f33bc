// Stand-in for the China Mobile one-key login SDK's waiting animation on the buffer page.
package com.cmic.sso.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoginBufferImageView extends ImageView {
    public LoginBufferImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setVisibility(VISIBLE);
    }

    public void stop() {
        setVisibility(GONE);
    }
}
