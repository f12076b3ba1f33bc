/*
 * Starts the one-key permission guide. The constructor binds this controller to the shared
 * OneKeyPermissionHelper overlay and stores the application context. Each start stores the
 * progress callback, then either shows the overlay with values taken from RuleConfig or, if the
 * overlay is not ready, shows tip 1. Since the Context is held weakly, a start after it has been
 * collected returns without doing anything, and the callback is not stored.
 */
package com.alterel.security.accessibilitysuper.guide;

import android.content.Context;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.ui.OneKeyPermissionHelper;

import java.lang.ref.WeakReference;

public class GuideController {

    /**
     * Weak, so this controller does not keep an Activity or other Context alive.
     */
    protected WeakReference<Context> contextRef;
    private OneKeyPermissionHelper overlay;
    private RuleConfig config;

    private ProgressCallback callback = null;

    public ProgressCallback getCallback() {
        return callback;
    }

    public static final int MODE_HOME = 1;
    public static final int MODE_BACK = 2;
    public static final int MODE_RECENT = 3;
    private static final String TAG = GuideController.class.getSimpleName();

    public GuideController(Context context, RuleConfig configRef) {
        contextRef = new WeakReference<Context>(context);
        config = configRef;

        overlay = OneKeyPermissionHelper.getInstance(context);
        overlay.setController(this);

        // Has effect only if AppContextHolder holds no context yet.
        AppContextHolder.getInstance().setAppContext(context.getApplicationContext());

    }

    /**
     * Starts the guide in the given mode, or shows a tip when the overlay is not ready.
     */
    public void startMode(int mode, ProgressCallback callback) {
        final Context context = contextRef.get();
        if (overlay == null || context == null) {
            return;
        }
        // Stored before the ready check, so getCallback returns it even when only the tip is
        // shown.
        this.callback = callback;
        if (overlay.isReady()) {
            // Defaults to 1 without a config. The mode is passed to show in the same position
            // where start passes the retry count.
            int overlayTimeout = 1;
            if (config != null) {
                overlayTimeout = config.getWaitSeconds();
            }
            overlay.show(context, mode, overlayTimeout);
        } else {
            OneKeyPermissionHelper.getInstance(context).showTip(1);
        }
    }

    /**
     * Starts the guide with the configured retry count and wait time.
     */
    public void start(ProgressCallback callback) {
        // Both default to 1 without a config. With one, they are the values RuleConfig.runCheck
        // loaded, or 1 if no record matched.
        int retry = 1;
        int overlayTimeout = 1;
        if (config != null) {
            retry = config.getRetryCount();
            overlayTimeout = config.getWaitSeconds();
        }
        final Context context = contextRef.get();
        if (overlay == null || context == null) {
            return;
        }
        this.callback = callback;
        if (overlay.isReady()) {
            overlay.show(context, retry, overlayTimeout);
        } else {
            OneKeyPermissionHelper.getInstance(context).showTip(1);
        }
    }

    /**
     * Starts the guide with this callback; see start.
     */
    public void setProgressCallback(ProgressCallback callback) {
        // Not a plain setter: it starts the guide at once.
        start(callback);
    }

    public RuleConfig getConfig() {
        return config;
    }

    /**
     * Progress callback.
     */
    public interface ProgressCallback {
        void onProgress(int timer);
    }
}
