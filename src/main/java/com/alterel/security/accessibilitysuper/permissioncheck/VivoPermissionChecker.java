package com.alterel.security.accessibilitysuper.permissioncheck;

import android.content.Context;

/**
 * Funtouch OS keeps its permissions in the system app-ops under the standard codes.
 */
public class VivoPermissionChecker extends BasePermissionChecker {

    public VivoPermissionChecker(Context context) {
        super(context);
    }
}
