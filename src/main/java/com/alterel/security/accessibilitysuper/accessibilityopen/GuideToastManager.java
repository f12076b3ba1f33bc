package com.alterel.security.accessibilitysuper.accessibilityopen;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alterel.security.accessibilitysuper.R;
import com.alterel.security.accessibilitysuper.util.permission.FloatWindowProviders;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the guide toast at once, and once more shortly after, through a one-shot timer.
 */
public class GuideToastManager {

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton. The
     * delayed toast is shown on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                showShortToast((Context) msg.obj);
            }

        }
    };

    private Timer timer = null;
    private TimerTask timerTask = null;

    private static volatile GuideToastManager instance = null;

    public static GuideToastManager getInstance() {
        if (instance == null) {
            synchronized (GuideToastManager.class) {
                if (instance == null) {
                    instance = new GuideToastManager();
                }
            }
        }
        return instance;
    }

    /**
     * Once the handler and instance are cleared, a message already queued is dropped. The next
     * getInstance() builds a fresh manager.
     */
    public void destroy() {
        cancelTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (instance != null) {
            instance = null;
        }
    }


    public void show(final Context context) {
        showShortToast(context);

        // The timer is kept after it fires. Later calls show only the immediate toast
        // until cancelTimer or destroy runs.
        if (timer == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    // The message holds the context until the handler processes it.
                    msg.obj = context;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                    timerTask = null;
                    Timer t = timer;
                    if (t != null) {
                        t.cancel();
                    }
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
            // Runs once, 10 ms later; there is no repeat period.
            timer.schedule(timerTask, 10);
        }
    }

    private boolean isAccessibilityOn(Context context) {
        return FloatWindowProviders.isAllowedInPermissionProviders(context);
    }

    public void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    private void showShortToast(Context context) {
        // Uses Toast.LENGTH_LONG.
        showToast(Toast.LENGTH_LONG, context);
    }


    private void showToast(int time, Context context) {
        if (context != null) {
            // Inflated with a null root, so the layout params of the root element are not applied.
            View layout = LayoutInflater.from(context).inflate(R.layout.accessibility_super_permissin_guide_big_view_toast, null);
            if (layout != null) {
                Toast toast = new Toast(context);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.setDuration(time);
                toast.setView(layout);
                toast.show();
            }
        }
    }
}
