/*
 * Starts an activity from any context, catching a failed start so that the caller gets false
 * instead of an exception.
 */
package com.cmcm.ad.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AndroidRuntimeException;

/**
 * 安全的启动activity类
 */
public class SafeActivityStarter {
    /**
     * 启动失败时是否抛出异常
     */
    public static boolean isThrowOnError() {
        boolean isDebuggable = false;
        // The result is always false because of the constant operands, so a caught exception is
        // never rethrown.
        return isDebuggable && false;
    }


    /**
     * 启动activity, 失败时返回false
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean success = false;
        try {
            context.startActivity(intent);
            success = true;
            return true;
        } catch (Exception e) {
            if (isThrowOnError()) throw e;
            if (e instanceof AndroidRuntimeException && e.getMessage().contains("FLAG_ACTIVITY_NEW_TASK")) {
            }
        }

        // Only reached after a caught exception, since the success path returns inside the try, so
        // this returns false.
        return success;
    }
}
