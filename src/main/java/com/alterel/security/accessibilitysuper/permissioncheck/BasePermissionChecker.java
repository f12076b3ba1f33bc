package com.alterel.security.accessibilitysuper.permissioncheck;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

/**
 * Reads an app-op of this app through AppOpsManager's int op API (hidden, so reached by
 * reflection). Vendors keep some permissions under their own op codes; a subclass maps the
 * library's op code to the vendor's in mapOp. An op the system does not know is no restriction
 * there and reads as allowed.
 */
public class BasePermissionChecker {

    protected final Context context;

    public BasePermissionChecker(Context context) {
        this.context = context;
    }

    protected int mapOp(int opCode) {
        return opCode;
    }

    /**
     * An AppOpsManager mode (MODE_ALLOWED, MODE_IGNORED, MODE_ERRORED, MODE_DEFAULT).
     */
    public int checkPermission(int opCode) {
        if (context == null) {
            return AppOpsManager.MODE_ALLOWED;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object mode = method.invoke(manager, mapOp(opCode), Binder.getCallingUid(), context.getPackageName());
            return (Integer) mode;
        } catch (Exception e) {
            return AppOpsManager.MODE_ALLOWED;
        }
    }
}
