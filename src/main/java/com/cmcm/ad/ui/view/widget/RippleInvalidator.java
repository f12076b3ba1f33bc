package com.cmcm.ad.ui.view.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Redraws a ripple on the main thread: at once, or on the next frame when asked to wait.
 */
public class RippleInvalidator {

    private static final long FRAME_MILLIS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable invalidate = new Runnable() {
        @Override
        public void run() {
            onInvalidate();
        }
    };

    public void requestInvalidate(boolean delayed) {
        handler.removeCallbacks(invalidate);
        if (delayed) {
            handler.postDelayed(invalidate, FRAME_MILLIS);
        } else {
            handler.post(invalidate);
        }
    }

    protected void onInvalidate() {
    }
}
