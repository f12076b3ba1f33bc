/*
 * Process-wide singleton that asks for whichever of the given permissions are not yet held and
 * routes the answer back by request code. request assigns a fresh code, stores the callback under
 * it, and then either asks through the given activity or launches PermissionsActivity when no
 * activity is given. dispatchResult later looks up that code, removes the entry and reports
 * whether every permission was granted.
 */
package com.cm.coinmaster.permission;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {
    private static PermissionManager instance;
    /**
     * Keyed by request code. A null callback is stored too, but dispatchResult treats it as absent
     * and leaves its entry in the map.
     */
    private final Map<Integer, ResultCallback> callbacks = new HashMap<>();
    private final Context context;
    private int requestCounter;

    public interface ResultCallback {
        void onResult(boolean granted);
    }

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static synchronized PermissionManager getInstance(Context context) {
        PermissionManager permissionManager;
        synchronized (PermissionManager.class) {
            if (instance == null) {
                // Keeps the application context, so the singleton does not hold on to the first
                // caller's activity.
                instance = new PermissionManager(context.getApplicationContext());
            }
            permissionManager = instance;
        }
        return permissionManager;
    }

    /**
     * Codes start at 1 and increase by one per request that has something to ask.
     */
    private synchronized int nextRequestCode() {
        int i;
        i = this.requestCounter + 1;
        this.requestCounter = i;
        return i;
    }

    public synchronized void request(ResultCallback callback, Activity activity, String... permissions) {
        List<String> denied = PermissionUtils.findDenied(this.context, permissions);
        // When every permission is already held, nothing is requested and the callback is never
        // called.
        if (!denied.isEmpty()) {
            int requestCodeint = nextRequestCode();
            String[] deniedArray = (String[]) denied.toArray(new String[denied.size()]);
            this.callbacks.put(Integer.valueOf(requestCodeint), callback);
            if (activity != null) {
                PermissionUtils.requestPermissions(activity, requestCodeint, deniedArray);
            } else {
                PermissionsActivity.start(this.context, requestCodeint, deniedArray);
            }
        }
    }

    public synchronized void dispatchResult(int requestCode, String[] permissions, int[] grantResult) {
        ResultCallback callback = this.callbacks.get(Integer.valueOf(requestCode));
        if (callback != null) {
            this.callbacks.remove(Integer.valueOf(requestCode));
            callback.onResult(PermissionUtils.allGranted(grantResult));
        }
    }
}
