/*
 * Requests runtime permissions and reports the outcome to an HttpUtils callback. On API 23 and
 * above, requestPermissions stores the callback and asks the activity with request code 1. The
 * activity must later pass its result to onRequestPermissionsResult, which reports to the stored
 * callback. Below API 23 the callback is told onGranted immediately.
 */
package com.ss.android.downloadlib.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.ss.android.download.api.handler.HttpUtils;
import com.ss.android.download.api.handler.ThreadUtils;

/**
 * 请求权限的统一处理。
 **/
public class PermissionRequester implements ThreadUtils {

    /**
     * Holds only the most recent pending callback; a second request made before the first result
     * arrives replaces it.
     */
    private HttpUtils callback;

    /**
     * 请求权限
     * @param activity 当前界面
     * @param permissions 需要请求的权限名称
     * @param callback 回调
     */
    @Override
    public void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions,
                                   HttpUtils callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.callback = callback;
            // The request code is always 1, and onRequestPermissionsResult does not check
            // requestCode.
            activity.requestPermissions(permissions, 1);
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }


    /**
     * 判断权限是否已授权
     * @param context 上下文
     * @param permission 权限的名称
     * @return 是否已授权
     */
    @Override
    public boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        // A null context returns false without checking.
        return context != null &&
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onRequestPermissionsResult(@NonNull Activity activity,int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result counts: for permissions {A, B} with results {GRANTED, DENIED},
        // onGranted is called. An empty result array, as after an interrupted request, calls
        // neither method.
        if (grantResults.length > 0 && callback != null) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                callback.onDenied(permissions[0]);
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            }
        }
    }
}
