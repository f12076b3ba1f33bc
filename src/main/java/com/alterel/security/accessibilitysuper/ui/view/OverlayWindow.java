package com.alterel.security.accessibilitysuper.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Wraps a single view shown in its own WindowManager window. Size, flags and gravity are read only
 * when show builds the params, so setters take effect on the next show after a hide.
 */
public class OverlayWindow {

    private View view;
    /**
     * Guards show and hide so repeated calls do nothing. While attached, show ignores a new view.
     */
    private boolean detached = true;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;

    private Context context;

    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int flags =
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

    private int gravity = Gravity.CENTER;
    public OverlayWindow(Context context) {
        this.context = context;
    }

    /**
     * Show view on overlay window
     *
     * @param view to show
     */
    public void show(View view) {

        if (detached) {
            this.view = view;
            detached = false;
            if (windowManager == null) {
                // Taken from the application context so the window is not tied to the lifetime of
                // an activity context.
                windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }

            Point screenSize = new Point();
            windowManager.getDefaultDisplay().getSize(screenSize);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.packageName = context.getPackageName();
            layoutParams.flags = flags;
            // The window type is fixed here; setFlags and setGravity cannot change it. From API 26
            // apps may only add overlay windows of TYPE_APPLICATION_OVERLAY.
            layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.gravity = gravity;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


            layoutParams.width =  width;

            layoutParams.height = height;
            this.layoutParams = layoutParams;
            windowManager.addView(this.view, layoutParams);
        }

    }


    public void hide() {
        if (!detached) {
            detached = true;
            if (windowManager != null && view != null) {
                // Removes the view synchronously rather than waiting for the next traversal.
                windowManager.removeViewImmediate(view);
            }

        }
    }

    /**
     * set view's size
     *
     * @param height of view
     * @param width  of view
     */
    public void setSize(int height, int width) {
        this.height = height;
        this.width = width;
    }

    /**
     * set view's flags
     *
     * @param flags will set on view
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * set view's gravity, default is center
     *
     * @param gravity will set on view
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

}
