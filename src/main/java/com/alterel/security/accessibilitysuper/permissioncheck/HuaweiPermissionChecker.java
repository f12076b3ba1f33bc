package com.alterel.security.accessibilitysuper.permissioncheck;

import android.content.Context;

/**
 * EMUI keeps its permissions in the system app-ops under the standard codes.
 */
public class HuaweiPermissionChecker extends BasePermissionChecker {

    public HuaweiPermissionChecker(Context context) {
        super(context);
    }
}
