/*
 * Reports whether this app may show floating windows on vivo-family ROMs by reading vendor content
 * providers. Each query method runs a ContentResolver query, walks the rows looking for this app's
 * package name and closes the cursor in a finally block. Exceptions are printed and replaced by
 * the method's fallback result. The STATUS_ constants name the values
 * getLauncherShortcutPermission returns.
 */
package com.alterel.security.accessibilitysuper.util.permission;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;

public class FloatWindowProviders {
    public static final int STATUS_DENIED = 0;
    public static final int STATUS_ALLOWED = 1;
    public static final int STAUTS_ASK = 2;
    public static final int STATUS_DEFAULT = 3;
    public static final String IQOO_FLOAT_WINDOW_URI = "content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp";
    public static final String BBK_LAUNCHER_FAVORITES_URI = "content://com.bbk.launcher2.settings/favorites?notify=false";

    public FloatWindowProviders() {
    }

    public static boolean isFloatWindowAllowedOnVivo() {
        return isVivoFloatWindowEnabled();
    }

    public static boolean isVivoFloatWindowEnabled() {
        return DeviceRomUtil.isVivoFloatWindowRom();
    }

    /**
     * Scans every row of the iQOO secure provider for a pkgname equal to this app's package with a
     * currentlmode of 0, and only such a row gives true. A null context falls back to
     * AppContextHolder's application context. A null cursor or any exception leaves false.
     */
    public static boolean isAllowedInIqooProvider(Context context) {
        boolean result = false;
        if(context == null) {
            context = AppContextHolder.getInstance().getAppContext();
        }

        Cursor cursor = null;

        try {
            String uri = "content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp";
            cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
            if(cursor == null) {
                return false;
            }

            // On an empty cursor isAfterLast is already true, so the loop never runs and the
            // result stays false.
            cursor.moveToFirst();

            while(!cursor.isAfterLast()) {
                int column_pkgname = cursor.getColumnIndex("pkgname");
                String pkgName = cursor.getString(column_pkgname);
                int column_currentMode = cursor.getColumnIndex("currentlmode");
                int currentMode = cursor.getInt(column_currentMode);
                if(!TextUtils.isEmpty(pkgName) && pkgName.compareTo(context.getPackageName()) == 0 && currentMode == 0) {
                    result = true;
                    break;
                }

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return result;
    }

    // Returns false as soon as a provider reports mode 1 for this package, or on an error.
    public static boolean isAllowedInPermissionProviders(Context context) {
        // Provider URIs and mode column names are paired by index, so both arrays must keep the
        // same length and order.
        String[] providers = new String[]{"content://com.vivo.permissionmanager.provider.permission/float_window_apps", "content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp"};
        String[] modeFiled = new String[]{"currentmode", "currentlmode"};

        for(int i = 0; i < providers.length; ++i) {
            Cursor cursor = null;

            try {
                String uri = providers[i];
                String mode = modeFiled[i];
                cursor = context.getContentResolver().query(Uri.parse(uri), null, "pkgname=?", new String[]{context.getPackageName()}, null);
                if(cursor == null) {
                    continue;
                }

                // Only the first returned row is read; an empty result or any mode other than 1
                // moves on to the next provider.
                if(cursor.getCount() != 0 && cursor.moveToNext() && cursor.getInt(cursor.getColumnIndex(mode)) == 1) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if(cursor != null) {
                    cursor.close();
                }

            }
        }

        return true;
    }

    /**
     * Only STATUS_DENIED counts as denied, so the default 3 from a missing provider reads as not
     * denied.
     */
    public static boolean isLauncherFloatWindowDenied() {
        return getLauncherShortcutPermission() == 0;
    }

    /**
     * Keeps the low four bits of shortcutPermission from rows whose intent starts with this
     * package name. A later match overwrites an earlier one, but a 0 stops the scan. Example: 0x12
     * & 15 = 2, which is STAUTS_ASK. With no match or a null cursor the result is 3; an exception
     * keeps the value reached so far.
     */
    public static int getLauncherShortcutPermission() {
        int result = 3;
        Context context = AppContextHolder.getInstance().getAppContext();
        Cursor cursor = null;

        try {
            String uri = "content://com.bbk.launcher2.settings/favorites?notify=false";
            cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
            if(cursor == null) {
                return 3;
            }

            cursor.moveToFirst();

            while(!cursor.isAfterLast()) {
                int column_intent = cursor.getColumnIndex("intent");
                String intent = cursor.getString(column_intent);
                int column_shortcutpermission = cursor.getColumnIndex("shortcutPermission");
                int shortcutPermission = cursor.getInt(column_shortcutpermission);
                if(!TextUtils.isEmpty(intent) && intent.startsWith(context.getPackageName())) {
                    result = shortcutPermission & 15;
                }

                if(result == 0) {
                    break;
                }

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return result;
    }
}
