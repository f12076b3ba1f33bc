/*
 * Coordinates a run of accessibility-driven steps. start stores the setting, registers a receiver
 * for screen on/off, unlock and close-system-dialog broadcasts, and, when the accessibility
 * service is already connected, builds a StepRunner over the setting's steps.
 * AccessibilityServiceManager then routes accessibility events to onEvent, which forwards them to
 * that runner. stop detaches the listener, unregisters the receiver, drops any pending runnable
 * and clears the setting. One process-wide instance is shared through getInstance.
 */
package com.alterel.security.accessibilitysuper;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;

import com.alterel.security.accessibilitysuper.guide.AccessibilityEventListener;
import com.alterel.security.accessibilitysuper.guide.AccessibilityServiceManager;
import com.alterel.security.accessibilitysuper.modle.AccessibilityInternalSetting;
import com.alterel.security.accessibilitysuper.modle.action.ActivityStep;
import com.alterel.security.accessibilitysuper.receiver.AccessibilityHomeKeyReceiver;
import com.alterel.security.accessibilitysuper.core.StepRunner;
import com.alterel.security.accessibilitysuper.util.SystemUtils;

import java.util.List;

public class AccessibilityWatchdog implements AccessibilityEventListener {

    /**
     * Created lazily under the class lock in getInstance; later calls ignore their context
     * argument.
     */
    private static AccessibilityWatchdog instance;
    private StepRunner taskHandler;
    private AccessibilityInternalSetting setting;

    private Context appContext;
    private Runnable pendingRunnable;

    private AccessibilityHomeKeyReceiver homeKeyReceiver = new AccessibilityHomeKeyReceiver();

    /**
     * Bound to the looper of the thread that first calls getInstance, so that thread must have a
     * Looper; pendingRunnable is removed from this handler.
     */
    private Handler handler = new Handler();

    public static synchronized AccessibilityWatchdog getInstance(Context context) {
        if (instance == null) {
            instance = new AccessibilityWatchdog(context);
        }
        return instance;
    }

    @Override
    public void onEvent(AccessibilityService service, AccessibilityEvent event) {
        // Events that arrive before a runner is built, or after startTaskHandler skipped building
        // one, are dropped.
        if (taskHandler != null) {
            taskHandler.onAccessibilityEvent(service, event);
        }
    }

    private AccessibilityWatchdog(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
    }

    public void start(Context context, AccessibilityInternalSetting setting) {
        this.setting = setting;
        registerScreenReceiver(context);
        startTaskHandler(context);
    }

    private void startTaskHandler(Context context) {
        // The listener is set before the service check, so events are routed to onEvent even when
        // no runner is built on this call.
        AccessibilityServiceManager.getInstance().setListener(this);
        //检测是否已经开启无障碍服务
        if (AccessibilityServiceManager.getInstance().getService() != null) {
            List<ActivityStep> steps = setting.getItems();
            if (steps == null || steps.size() == 0)
                return;
            // A runner is built only when the service is connected, the setting has at least one
            // step and this listener is non-null; otherwise taskHandler keeps whatever value it
            // had before.
            StepRunner.StepListener listener = StepRunner.currentListener.get();
            if (listener != null) {
                taskHandler = new StepRunner(appContext, steps);
                taskHandler.start(listener);
            }
        }
    }

    public void cancelPendingTask() {
        if(handler!=null&&pendingRunnable!=null){
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    public void stop(Context context, byte retCode) {
        // taskHandler is left as is; only the listener, the receiver, the pending runnable and the
        // setting are released.
        AccessibilityServiceManager.getInstance().removeListener(this);
        unregisterScreenReceiver(context);
        cancelPendingTask();
        clearSetting();
    }

    private void clearSetting() {
        setting = null;
    }

    public boolean isSupported(Context context) {
        // True only from Jelly Bean MR2 upward and when SystemUtils reports a Chinese locale.
        return !SystemUtils.isBelowJellyBeanMr2()
                && SystemUtils.isChineseLocale(context);
    }

    public void registerScreenReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Any exception is printed and swallowed, so start still goes on to startTaskHandler
            // after a failed registration.
            context.registerReceiver(homeKeyReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterScreenReceiver(Context context) {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, for
            // example stop without a matching start; it is caught and printed here.
            context.unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
