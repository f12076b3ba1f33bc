/*
 * Static entry points for the COS push channel: registration and intent handling go to
 * PushDispatcher tagged ASSEMBLE_PUSH_COS, and an enabled flag gates re-registration on network
 * changes. Unregister and cancel do nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.xiaomi.base.util.logging.Logger;

public class CosPushHelper {
    /**
     * Volatile, so isEnabled reads the value set through the synchronized setter without taking
     * the lock.
     */
    private static volatile boolean enabled = false;
    private static long lastNetworkRegisterTime = 0;

    public static void register(Context context, String token) {
        PushDispatcher.register(context, AssemblePushType.ASSEMBLE_PUSH_COS, token);
    }

    public static void unregister(Context context, String token) {
    }

    public static void cancel(Context context, String token) {
    }

    public static void handleIntent(Intent intent) {
        PushDispatcher.handleIntent(intent);
    }

    public static synchronized void setEnabled(boolean config) {
        enabled = config;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isSupported(Context context) {
        return PushDispatcher.isSupported(context);
    }

    // Re-registers at most once every five minutes on network changes
    public static void onNetworkChanged(Context context) {
        // elapsedRealtime counts from boot, so changes to the wall clock do not shift the throttle
        // window.
        long curTime = SystemClock.elapsedRealtime();
        // A zero timestamp means no re-registration has run yet, so the first enabled call passes;
        // after one at 1,000,000 ms, calls are skipped until the clock reaches 1,300,000 ms.
        if (isEnabled() && (lastNetworkRegisterTime <= 0
                || lastNetworkRegisterTime + 300000L <= curTime)) {
            lastNetworkRegisterTime = curTime;
            reRegister(context);
        }
    }

    public static void reRegister(Context context) {
        // With no COS registration held in PushRegistry, nothing happens.
        PushRegistration registration = PushRegistry.getInstance(context).getRegistration(AssemblePushType.ASSEMBLE_PUSH_COS);
        if (registration != null) {
            Logger.info("ASSEMBLE_PUSH :  register cos when network change!");
            registration.register();
        }
    }
}
