package com.nornelia.stepformoney.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.nornelia.stepformoney.report.CrashReport2;
import com.telbenex.keyboard.oem.runtime.ProcessRole;

import io.flutter.view.FlutterMain;

import java.lang.reflect.Field;

/**
 * System compatibility patches applied through reflection.
 *
 * On API 26 a Handler.Callback wrapper is installed on the ActivityThread$H Handler
 * that intercepts SCHEDULE_CRASH messages and reports them via CrashReport2
 * instead of letting them crash the process.
 */
public class CompatPatcher {

    /**
     * Install a Handler.Callback wrapper on ActivityThread$H to intercept
     * SCHEDULE_CRASH messages.
     */
    public static void fixHandlerCallback() {
        // Only API 26 is patched; every other version returns without touching the handler.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return;
        }
        // Only the service process gets the wrapper.
        if (!ProcessRole.isServiceProcess()) {
            return;
        }
        try {
            // Get ActivityThread.sCurrentActivityThread
            final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field sCurrentActivityThread = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            sCurrentActivityThread.setAccessible(true);
            Object activityThread = sCurrentActivityThread.get(null);

            // Get ActivityThread.mH (the Handler)
            Field mH = activityThreadClass.getDeclaredField("mH");
            mH.setAccessible(true);
            final Handler mainHandler = (Handler) mH.get(activityThread);

            // Get Handler.mCallback field
            final Class<?> handlerClass = Class.forName("android.os.Handler");
            Field mCallback = handlerClass.getDeclaredField("mCallback");
            mCallback.setAccessible(true);

            // Only replace if no callback is already installed
            Object existing = mCallback.get(mainHandler);
            // An already installed callback is never replaced, and a null handler is left alone.
            if (existing == null && mainHandler != null) {
                mCallback.set(mainHandler, new HandlerCallbackWrapper(mainHandler));
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Marks FlutterMain as initialized and provides a default Settings object.
     */
    public static void forceFlutterInit() {
        // If the sSettings lookup fails, sInitialized stays true with no settings assigned,
        // because the flag is set first.
        try {
            // Mark FlutterMain as initialized
            Field sInitialized = FlutterMain.class.getDeclaredField("sInitialized");
            sInitialized.setAccessible(true);
            sInitialized.setBoolean(null, true);

            // Provide a default Settings object
            Field sSettings = FlutterMain.class.getDeclaredField("sSettings");
            sSettings.setAccessible(true);
            sSettings.set(null, new FlutterMain.Settings());
        } catch (Exception ignored) {
        }
    }

    private static class HandlerCallbackWrapper implements Handler.Callback {
        private Handler wrappedHandler;
        /**
         * Stays 0 if the constant cannot be read, which disables interception in handleMessage.
         */
        private int crashCode = 0;

        public HandlerCallbackWrapper(Handler handler) {
            wrappedHandler = handler;
            try {
                Class<?> hClazz = Class.forName("android.app.ActivityThread$H");
                Field f = hClazz.getDeclaredField("SCHEDULE_CRASH");
                f.setAccessible(true);
                crashCode = f.getInt(null);
            } catch (Exception e) {
                // SCHEDULE_CRASH constant not available, skip
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            // SCHEDULE_CRASH is consumed and reported instead of reaching the handler. msg.obj
            // must be a String, or the cast throws.
            if (crashCode != 0 && msg.what == crashCode) {
                String stackTrace = (String) msg.obj;
                new CrashReport2().submit(stackTrace, "RemoteServiceException");
                return true;
            }
            // Delegate other messages
            if (wrappedHandler != null) {
                wrappedHandler.handleMessage(msg);
            }
            // Always true, because a false return makes Handler.dispatchMessage call handleMessage
            // a second time after the delegation above.
            return true;
        }
    }
}
