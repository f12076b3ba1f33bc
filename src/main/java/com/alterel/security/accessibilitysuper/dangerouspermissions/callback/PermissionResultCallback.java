package com.alterel.security.accessibilitysuper.dangerouspermissions.callback;

import android.support.annotation.NonNull;

/**
 * 接收权限申请完成的回调
 */
public interface PermissionResultCallback {

    /**
     * 当所有权限被允许
     */
    void onAllGranted();

    /**
     * 当权限被允许
     *
     * @param permission 被允许的权限
     */
    void onPermissionGranted(@NonNull String permission);

    /**
     * 当多个权限允许
     *
     * @param permissions 被允许的权限数组
     */
    void onPermissionsGranted(@NonNull String[] permissions);

    /**
     * 当权限被拒绝
     *
     * @param permission 被拒绝的权限
     */
    void onPermissionDenied(@NonNull String permission);

    /**
     * 当多个权限被拒绝
     *
     * @param permissions 被拒绝的权限数组
     */
    void onPermissionsDenied(@NonNull String[] permissions);

    /**
     * 当权限被拒绝并且拒绝时不再询问时
     *
     * @param permission 被拒绝的权限
     */
    void onPermissionRationale(@NonNull String permission);


    /**
     * 当多个权限被拒绝并且拒绝时不再询问时
     *
     * @param permissions 被拒绝的权限
     */
    void onPermissionsRationale(@NonNull String[] permissions);
}
