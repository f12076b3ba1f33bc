package com.alterel.security.accessibilitysuper.permissioncheck;

import android.content.Context;

/**
 * ColorOS keeps its permissions in the system app-ops under the standard codes.
 */
public class OppoPermissionChecker extends BasePermissionChecker {

    public OppoPermissionChecker(Context context) {
        super(context);
    }
}
