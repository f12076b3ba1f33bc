/*
 * Process-wide singleton that requests only the permissions not yet granted and routes each result
 * back to the callback registered for it. Each request gets a fresh code from an incrementing
 * counter, and its callback waits in pendingCallbacks until onPermissionsResult consumes it.
 * Requests go through the given Activity or, when there is none, through PermissionsActivity,
 * which forwards its result to onPermissionsResult.
 */
package com.nornelia.stepformoney.permission;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsManager {

    public static final String TAG = "PermissionsManager";
    public static final boolean DEBUG = false;

    private static PermissionsManager instance;

    /**
     * Keyed by request code; an entry is removed when its result reaches a non-null callback.
     */
    private final Map<Integer, ResultCallback> pendingCallbacks = new HashMap<Integer, ResultCallback>();
    /**
     * Application context, so the singleton keeps no Activity.
     */
    private final Context appContext;
    private int requestCounter;

    public interface ResultCallback {
        void onResult(boolean allGranted);
    }

    private PermissionsManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized PermissionsManager getInstance(Context context) {
        // The first caller's application context is kept for the life of the process; later
        // context arguments are ignored.
        if (instance == null)
            instance = new PermissionsManager(context.getApplicationContext());
        return instance;
    }

    private synchronized int nextRequestCode() {
        // The first code handed out is 1.
        requestCounter++;
        return requestCounter;
    }

    public synchronized void requestPermissions(ResultCallback callback, Activity activity, String... requiredPermissions) {
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(appContext, requiredPermissions);
        // When every permission is already granted, nothing is requested and no callback is
        // stored, so the callback is not called at all.
        if (!deniedPermissions.isEmpty()) {
            int requestCode = nextRequestCode();
            String[] denied = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            pendingCallbacks.put(requestCode, callback);

            if (activity != null) {
                PermissionUtils.requestPermissions(activity, requestCode, denied);
            } else {
                /* request permissions through PermissionsActivity */
                PermissionsActivity.start(appContext, requestCode, denied);
            }
        }
    }

    public synchronized void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ResultCallback callback = pendingCallbacks.get(requestCode);
        if (callback != null) {
            // The callback is removed before it runs, so a second result with the same code finds
            // nothing. allGranted counts an empty result array as not granted.
            pendingCallbacks.remove(requestCode);
            callback.onResult(PermissionUtils.allGranted(grantResults));
        }
    }

}
