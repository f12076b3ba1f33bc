package com.cmcm.ad.utils.rom;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Whether the "draw over other apps" app op (op 24) is allowed, as MIUI and EMUI keep it.
 */
public class AppOpsChecker {

    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean checkMiuiOverlay(Context context) {
        return checkOp(context, OP_SYSTEM_ALERT_WINDOW);
    }

    public static boolean checkEmuiOverlay(Context context) {
        return checkOp(context, OP_SYSTEM_ALERT_WINDOW);
    }

    private static boolean checkOp(Context context, int op) {
        if (context == null || Build.VERSION.SDK_INT < 19) {
            return true;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            Object result = method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return result instanceof Integer && (Integer) result == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            return false;
        }
    }
}
