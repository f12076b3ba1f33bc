package com.alterel.security.accessibilitysuper.dangerouspermissions.callback;

import android.support.annotation.NonNull;

/**
 * 用于权限申请时的回调
 */
public interface PermissionRequestCallback {

    /**
     * 当权限申请开始
     */
    void onRequestStarted(int requestCode);


    /**
     * 当权限申请结果返回
     */
    void onRequestPermissionsResult(int requestCode, @NonNull  String[] permissions, @NonNull int[] grantResults);

}
