/*
 * Detects a vendor ROM by Build fields and a ROM version system property, checks its permission
 * states and opens the matching settings screen. Each check picks a path by that version. V5 tests
 * bits of the app's ApplicationInfo.flags, while V6 to V8 call AppOpsManager.checkOp by reflection
 * through checkMiuiOp. The app Context comes from AdServiceLocator, so the SDK must be set up
 * first. Package and reflection failures are caught and mapped to fixed boolean results.
 */
package com.cmcm.ad.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.utils.ComponentUtils;
import com.cmcm.ad.utils.rom.SystemProperties2;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class MiuiPermissionUtils {
    /**
     * FLAG_LEGACY_WINDOW and FLAG_SHOW_ON_LOCK share the value 1 << 30; these flag constants are
     * tested against ApplicationInfo.flags.
     */
    public static final int FLAG_LEGACY_WINDOW = 1073741824;
    public static final int FLAG_PERMISSION_BACKGROUND = 134217728;
    public static final int FLAG_PERMISSION_BOOT = 33554432;
    public static final int FLAG_PERMISSION_MODERN = 67108864;
    public static final int FLAG_SHOW_ON_LOCK = 1073741824;
    /**
     * Op codes passed to checkOp: 24 by checkBackgroundPermission and 50 by isPopupBlocked.
     */
    public static final int OP_AUTO_START = 24;
    public static final int MIUI_OP_POPUP = 50;

    public static boolean isPopupBlocked() {
        boolean blocked = false;
        // A matching device on V6, V7 or V8 takes the else branch to the app-ops query. A matching
        // device on V5 tests a flag bit, and everything else returns false.
        if (!isXiaomiDevice() || (!isMiuiV6() && !isMiuiV7() && !isMiuiV8())) {
            if (!isXiaomiDevice() || !isMiuiV5()) {
                return false;
            }
            int flag;
            // Above API 18 bit 1 << 26 is tested, otherwise bit 1 << 30; for example, on API 19 a
            // flags value with 0x4000000 set means blocked.
            if (Build.VERSION.SDK_INT > 18) {
                flag = FLAG_PERMISSION_MODERN;
            } else {
                flag = FLAG_LEGACY_WINDOW;
            }
            Context con = AdServiceLocator.getSdk().getAppInfo().getContext().getApplicationContext();
            String pkg = con.getPackageName();
            try {
                ApplicationInfo info = con.getPackageManager().getPackageInfo(pkg, 0).applicationInfo;
                // System apps are never reported as blocked, whatever their flags hold.
                if (isSystemApp(info)) {
                    return false;
                }
                if ((flag & info.flags) != 0) {
                    return true;
                }
                return false;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
            // Here true means checkOp returned a mode other than MODE_ALLOWED for op 50.
            blocked = checkMiuiOp(context, context.getApplicationInfo().uid, context.getPackageName(), MIUI_OP_POPUP);
        }
        return blocked;
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        // Bit 1 is ApplicationInfo.FLAG_SYSTEM.
        return (info.flags & 1) != 0;
    }

    public static boolean isXiaomiDevice() {
        // One matching field is enough, and each is null-checked; DISPLAY and MANUFACTURER ignore
        // case, while the MODEL, DEVICE and PRODUCT checks do not.
        if ((Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("MIUI")) || ((Build.MODEL != null && Build.MODEL.contains("MI-ONE")) || ((Build.DEVICE != null && Build.DEVICE.contains("mione")) || ((Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) || (Build.PRODUCT != null && Build.PRODUCT.contains("mione")))))) {
            return true;
        }
        return false;
    }

    public static boolean isMiuiV5() {
        // Case-sensitive, unlike the V6 to V8 checks, so "v5" does not match.
        return getMiuiVersionName().equals("V5");
    }

    private static String getMiuiVersionName() {
        String ver = SystemProperties2.get("ro.miui.ui.version.name", "UNKNOWN");
        // A null property becomes "", so the version checks can call equals on the result
        // directly.
        return ver != null ? ver : "";
    }

    public static boolean isMiuiV6() {
        return getMiuiVersionName().equalsIgnoreCase("V6");
    }

    public static boolean isMiuiV7() {
        return getMiuiVersionName().equalsIgnoreCase("V7");
    }

    public static boolean isMiuiV8() {
        return getMiuiVersionName().equalsIgnoreCase("V8");
    }

    public static boolean isBackgroundAllowed() {
        boolean canBgStart = false;
        try {
            canBgStart = checkOverlayPermission();
        } catch (Exception e) {
        }
        return canBgStart;
    }

    public static boolean checkOverlayPermission() {
        boolean z = false;
        if (!isMiuiV5()) {
            return false;
        }
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        String pkg = context.getPackageName();
        try {
            ApplicationInfo info = context.getPackageManager().getPackageInfo(pkg, 0).applicationInfo;
            // API 19 and up test bit 1 << 25, older levels bit 1 << 27; the permission counts as
            // granted when the tested bit is clear, so flags 0 gives true.
            if (Build.VERSION.SDK_INT >= 19) {
                if ((info.flags & FLAG_PERMISSION_BOOT) == 0) {
                    z = true;
                }
                return z;
            }
            if ((info.flags & FLAG_PERMISSION_BACKGROUND) == 0) {
                z = true;
            }
            return z;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkBackgroundPermission() {
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        String pkg = context.getPackageName();
        // Starts true, so a Throwable in the package lookup leaves true; checkMiuiOp returns false
        // on its own reflection failures.
        boolean b = true;
        try {
            b = checkMiuiOp(context, context.getPackageManager().getPackageInfo(pkg, 0).applicationInfo.uid, pkg, OP_AUTO_START);
        } catch (Throwable th) {
        }
        return b;
    }

    private static boolean checkMiuiOp(Context context, int uid, String pkg, int op) {
        try {
            // field.get on a static field ignores its argument; if APP_OPS_SERVICE does not hold a
            // String, the method answers false.
            Class<?> contextClass = Class.forName("android.content.Context");
            Field field = contextClass.getDeclaredField("APP_OPS_SERVICE");
            field.setAccessible(true);
            Object proxy = field.get(contextClass);
            if (!(proxy instanceof String)) {
                return false;
            }
            Object object = contextClass.getMethod("getSystemService", String.class).invoke(context, (String) proxy);
            Class<?> appOpsClass = Class.forName("android.app.AppOpsManager");
            field = appOpsClass.getDeclaredField("MODE_ALLOWED");
            field.setAccessible(true);
            int modeAllow = field.getInt(appOpsClass);
            int modeOp = ((Integer) appOpsClass.getMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(object, new Object[]{Integer.valueOf(op), Integer.valueOf(uid), pkg})).intValue();
            boolean isClosedByMiuiV6;
            // Any mode other than MODE_ALLOWED, such as MODE_IGNORED, MODE_ERRORED or
            // MODE_DEFAULT, counts as closed.
            if (modeOp != modeAllow) {
                isClosedByMiuiV6 = true;
            } else {
                isClosedByMiuiV6 = false;
            }
            Log.i("TAG", "isClosedByMiuiV6 = " + isClosedByMiuiV6 + " allowMode = " + modeAllow + " opMode = " + modeOp);
            return isClosedByMiuiV6;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openAppSettings() {
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        if (context != null) {
            String pkg = context.getPackageName();
            if (pkg != null) {
                int sdkVersion = Build.VERSION.SDK_INT;
                Intent intent = new Intent();
                // Starting an activity from a non-Activity Context requires a new task, and this
                // Context comes from the SDK rather than an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String extraKey;
                // Below API 9 the old InstalledAppDetails screen is used, and its package extra
                // key depends on the level: API 8 sends "pkg", API 7 and lower send the long key.
                if (sdkVersion < 9) {
                    if (sdkVersion == 8) {
                        extraKey = "pkg";
                    } else {
                        extraKey = "com.android.settings.ApplicationPkgName";
                    }
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra(extraKey, pkg);
                } else if (isMiuiV5()) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + pkg));
                } else if (isMiuiV6() || isMiuiV7() || isMiuiV8()) {
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    // If the first editor activity does not resolve, the second class name is used
                    // instead.
                    if (!canResolveIntent(context, intent)) {
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    }
                    intent.putExtra("extra_pkgname", pkg);
                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + pkg));
                }
                ComponentUtils.startActivitySafely(AdServiceLocator.getSdk().getAppInfo().getContext(), intent);
            }
        }
    }

    public static boolean isPermissionGranted() {
        boolean hasPermit = false;
        // Only V5 (flag bits) and V6 or V7 (app ops) are checked; any other version, V8 included,
        // reports false.
        if (!isXiaomiDevice()) {
            return false;
        }
        if (isMiuiV5()) {
            hasPermit = checkOverlayPermission();
        } else if (isMiuiV6() || isMiuiV7()) {
            hasPermit = checkBackgroundPermission();
        }
        return hasPermit;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept the default
        // category count.
        return intent != null && context.getPackageManager().resolveActivity(intent, 65536) != null;
    }

    public static boolean isMiuiDevice() {
        return isMiuiV5() || isMiuiV6() || isMiuiV7() || isMiuiV8();
    }

    public static boolean isNonStandardBuild() {
        boolean rst = false;
        try {
            String rS = SystemProperties2.get("ro.build.version.incremental", "UNKNOWN");
            // matches() needs the whole string, and the unescaped dot accepts any character.
            // "JLB51.0" and "JLB51x0" both match and give false, while a value such as "UNKNOWN"
            // gives true.
            if (!Pattern.compile("JLB5\\d.0").matcher(rS).matches()) {
                rst = true;
            }
        } catch (Exception e) {
        }
        return rst;
    }
}
