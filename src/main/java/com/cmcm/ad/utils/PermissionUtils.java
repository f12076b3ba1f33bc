/*
 * Reports whether a context has been granted write-external-storage or read-phone-state
 * permission, through a singleton held in a nested holder class.
 */
package com.cmcm.ad.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {

    private PermissionUtils() {
    }

    public static PermissionUtils getInstance() {
        // INSTANCE is created when InstanceHolder is first loaded, which the JVM does once, on the
        // first getInstance call.
        return InstanceHolder.INSTANCE;
    }

    public boolean hasStoragePermission(Context context) {
        int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Any result other than PERMISSION_GRANTED, such as denied, yields false.
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPhoneStatePermission(Context context) {
        int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    public static final class InstanceHolder {
        private static final PermissionUtils INSTANCE = new PermissionUtils();
    }
}
