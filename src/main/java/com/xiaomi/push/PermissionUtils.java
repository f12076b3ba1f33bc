/*
 * Checks whether this app's own package holds a permission; 0 is
 * PackageManager.PERMISSION_GRANTED.
 */
package com.xiaomi.push;

import android.content.Context;

public class PermissionUtils
{
    public static boolean hasPermission(final Context context, final String s) {
        return context.getPackageManager().checkPermission(s, context.getPackageName()) == 0;
    }
}
