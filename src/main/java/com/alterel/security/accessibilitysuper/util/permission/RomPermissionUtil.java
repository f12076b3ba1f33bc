/*
 * Identifies ROM families from Build fields and system properties and checks the overlay
 * permission on them. The ROM predicates choose the check: MIUI uses ApplicationInfo flag bits or
 * an app-ops query, EMUI uses app ops, and canDrawOverlay picks a method by SDK level. Version
 * properties are read with the fallback "unkonw", so an absent property matches no named version.
 * scheduleGuideActivity calls FloatWindowSettings for the detected ROM and, 500 ms later, starts
 * MIUIGuideActivity with a ROM-specific type.
 */
package com.alterel.security.accessibilitysuper.util.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import com.alterel.security.accessibilitysuper.util.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.alterel.security.accessibilitysuper.ui.MIUIGuideActivity;
import com.alterel.security.accessibilitysuper.util.DeviceInfo;
import com.alterel.security.accessibilitysuper.util.FloatWindowSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RomPermissionUtil {
    private static final String VERSION_THRESHOLD = "3.3.29";
    private static final String[] SPECIAL_MODELS = new String[]{"Xiaomi:MI 3", "Xiaomi:MI 3W", "samsung:SM-G9250"};
    /**
     * App-ops code passed to checkOp for the overlay permission by the reflective checks.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;
    /**
     * ApplicationInfo.flags bits tested on MIUI: 33554432 is 1 << 25, used from SDK 19 on;
     * 134217728 is 1 << 27, used before that. A clear bit counts as allowed.
     */
    private static final int KITKAT_DENY_FLAG = 33554432;
    private static final int PRE_KITKAT_DENY_FLAG = 134217728;

    public RomPermissionUtil() {
    }

    public static boolean isOppoV14() {
        String rom = SystemProperties.get("ro.build.version.opporom");
        // The manufacturer must be exactly OPPO, and the ROM property must contain V1.4 anywhere.
        return Build.MANUFACTURER.equals("OPPO") && rom.indexOf("V1.4") >= 0;
    }

    public static boolean isMiui() {
        // Tests brand, display, model, device and product in turn; the first match decides.
        boolean result = false;
        if(Build.BRAND != null && Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            result = true;
        } else if(Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("MIUI")) {
            result = true;
        } else if(Build.MODEL != null && Build.MODEL.contains("MI-ONE")) {
            result = true;
        } else if(Build.DEVICE != null && Build.DEVICE.contains("mione")) {
            result = true;
        } else if(Build.PRODUCT != null && Build.PRODUCT.contains("mione")) {
            result = true;
        }

        return result;
    }

    public static boolean isXiaomi() {
        // Follows the same chain as isMiui and adds a case-insensitive manufacturer test.
        boolean result = false;
        if(Build.BRAND != null && Build.BRAND.equalsIgnoreCase("Xiaomi")) {
            result = true;
        } else if(Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("MIUI")) {
            result = true;
        } else if(Build.MODEL != null && Build.MODEL.contains("MI-ONE")) {
            result = true;
        } else if(Build.DEVICE != null && Build.DEVICE.contains("mione")) {
            result = true;
        } else if(Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            result = true;
        } else if(Build.PRODUCT != null && Build.PRODUCT.contains("mione")) {
            result = true;
        }

        return result;
    }

    public static boolean isLeX620() {
        return "Le X620".equals(Build.MODEL);
    }

    public static boolean isAsus() {
        boolean result = false;
        // True when MODEL or DEVICE contains the case-sensitive text ASUS_.
        if(TextUtils.isEmpty(Build.MODEL) || !Build.MODEL.contains("ASUS_")) {
            if(!TextUtils.isEmpty(Build.DEVICE) && Build.DEVICE.contains("ASUS_")) {
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }

    // Returns true when AppOpsManager reports MODE_ALLOWED for the overlay op.
    private static boolean checkOpAllowed(Context ctx, int uid, String pkgName) {
        boolean result = false;

        try {
            // Reads APP_OPS_SERVICE and MODE_ALLOWED as static fields, then invokes
            // getSystemService and checkOp reflectively. Any missing member or non-Integer result
            // ends in the catch.
            Class contextClass = Class.forName("android.content.Context");
            Field appOpsServiceField = contextClass.getDeclaredField("APP_OPS_SERVICE");
            appOpsServiceField.setAccessible(true);
            Object object = appOpsServiceField.get(contextClass);
            if(!(object instanceof String)) {
                return false;
            }

            String serviceName = (String)object;
            Method m1 = contextClass.getMethod("getSystemService", new Class[]{String.class});
            Object retObj = m1.invoke(ctx, new Object[]{serviceName});
            Class appOpsManagerClass = Class.forName("android.app.AppOpsManager");
            Field modeAlloweFiled = appOpsManagerClass.getDeclaredField("MODE_ALLOWED");
            modeAlloweFiled.setAccessible(true);
            int modeAllowed = modeAlloweFiled.getInt(appOpsManagerClass);
            Method m2 = appOpsManagerClass.getMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Object op = m2.invoke(retObj, new Object[]{Integer.valueOf(OP_SYSTEM_ALERT_WINDOW), Integer.valueOf(uid), pkgName});
            if(((Integer)op).intValue() == modeAllowed) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Only MIUI can yield true. On MIUI V6 or V7 with a new enough incremental build, the app-ops
     * check decides. Otherwise a deny bit in ApplicationInfo.flags, chosen by SDK level, decides.
     * Example: on SDK 19, flags containing 33554432 give false. A failed package lookup keeps
     * false.
     */
    public static boolean isFloatWindowAllowed(Context context) {
        boolean result = false;
        if(isMiui() || isMiuiV5V6V7()) {
            context = context.getApplicationContext();
            String pkgName = context.getPackageName();

            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName, 0);
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                if(isMiuiV6V7()) {
                    result = checkOpAllowed(context, appInfo.uid, pkgName);
                } else if(Build.VERSION.SDK_INT >= 19) {
                    result = (appInfo.flags & KITKAT_DENY_FLAG) == 0;
                } else {
                    result = (appInfo.flags & PRE_KITKAT_DENY_FLAG) == 0;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return result;
    }

    public static boolean canDrawOverlay(Context ctx) {
        boolean result = false;
        // Below SDK 19 the permission is assumed granted, SDK 19 to 22 use the reflective app-ops
        // query, and SDK 23 and later use Settings.canDrawOverlays.
        if(Build.VERSION.SDK_INT < 19) {
            result = true;
        } else if(Build.VERSION.SDK_INT < 23) {
            try {
                Class contextClass = Class.forName("android.content.Context");
                Field appOpsServiceFiled = contextClass.getDeclaredField("APP_OPS_SERVICE");
                appOpsServiceFiled.setAccessible(true);
                Object object = appOpsServiceFiled.get(contextClass);
                if(!(object instanceof String)) {
                    return false;
                }

                String serviceName = (String)object;
                Method m1 = contextClass.getMethod("getSystemService", new Class[]{String.class});
                Object retObj = m1.invoke(ctx, new Object[]{serviceName});
                Class appOpsManagerClass = Class.forName("android.app.AppOpsManager");
                Field modeAlloweFiled = appOpsManagerClass.getDeclaredField("MODE_ALLOWED");
                modeAlloweFiled.setAccessible(true);
                int modeAllowed = modeAlloweFiled.getInt(appOpsManagerClass);
                Method m2 = appOpsManagerClass.getMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                // Outside an incoming binder call, Binder.getCallingUid returns this process's
                // uid, so the op is checked for this app.
                Object op = m2.invoke(retObj, new Object[]{Integer.valueOf(OP_SYSTEM_ALERT_WINDOW), Integer.valueOf(Binder.getCallingUid()), ctx.getPackageName()});
                result = ((Integer)op).intValue() == modeAllowed;
            } catch (Exception e) {
            }
        } else {
            result = Settings.canDrawOverlays(ctx);
        }

        return result;
    }

    /**
     * Runs the app-ops check with this package's uid only on EMUI; other ROMs and a failed package
     * lookup give false.
     */
    public static boolean isOpAllowedForPackage(Context ctx) {
        boolean result = false;
        if(isEmui()) {
            ctx = ctx.getApplicationContext();
            String pkgName = ctx.getPackageName();

            try {
                PackageManager packageManager = ctx.getPackageManager();
                PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName, 0);
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                result = checkOpAllowed(ctx, appInfo.uid, pkgName);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return result;
    }

    public static boolean isAppOpAllowedReflective(Context context) {
        boolean result = false;

        try {
            // Calls checkOp on the service object directly, with no static-field reflection and no
            // ROM or SDK gate.
            Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            if(appOps != null) {
                Method method = appOps.getClass().getMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                if(method != null) {
                    Object obj = method.invoke(appOps, new Object[]{Integer.valueOf(OP_SYSTEM_ALERT_WINDOW), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()});
                    // A missing service or a reflection error gives false.
                    result = ((Integer)obj).intValue() == AppOpsManager.MODE_ALLOWED;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean isOppoV2() {
        // The default keeps opporom non-null when the property is absent. Both the oppo brand and
        // the v2 prefix are matched regardless of case.
        String opporom = SystemProperties.get("ro.build.version.opporom", "unkonw");
        String brand = Build.BRAND;
        return opporom != null && brand != null?brand.toLowerCase().equalsIgnoreCase("oppo") && opporom.toLowerCase().startsWith("v2"):false;
    }

    public static boolean isEmui() {
        // True when any of the six EMUI version or display checks matches.
        return isEmui23() || isEmui23Display() || isEmui3() || isEmui31() || isEmui4() || isEmui50();
    }

    public static boolean isHuaweiAndroidO() {
        boolean result = false;
        // Brand is matched ignoring case, and only on SDK 26 or later.
        if(("Huawei".equalsIgnoreCase(Build.BRAND) || "HONOR".equalsIgnoreCase(Build.BRAND)) && Build.VERSION.SDK_INT >= 26) {
            result = true;
        }

        return result;
    }

    public static boolean isHuaweiOrHonor() {
        boolean result = false;
        if("Huawei".equalsIgnoreCase(Build.BRAND) || "HONOR".equalsIgnoreCase(Build.BRAND)) {
            result = true;
        }

        return result;
    }

    public static boolean isEmui23() {
        String rom = SystemProperties.get("ro.build.version.emui", "unkonw");
        // && binds tighter than ||, so this is true for an EmotionUI_2.3 property on any brand, or
        // for a display containing EMUI2.3 on a Huawei brand.
        return rom.equalsIgnoreCase("EmotionUI_2.3") || Build.DISPLAY.contains("EMUI2.3") && "Huawei".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isEmui23Display() {
        return Build.DISPLAY.contains("EMUI2.3") && "Huawei".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isEmui3() {
        String rom = SystemProperties.get("ro.build.version.emui", "unkonw");
        // startsWith is case-sensitive, and EmotionUI_3.1 also matches here, so every device
        // isEmui31 accepts in that exact case is accepted here too.
        return rom.startsWith("EmotionUI_3");
    }

    public static boolean isEmui31() {
        String rom = SystemProperties.get("ro.build.version.emui", "unkonw");
        return rom.equalsIgnoreCase("EmotionUI_3.1");
    }

    public static boolean isEmui4() {
        String rom = SystemProperties.get("ro.build.version.emui", "unkonw");
        return rom.startsWith("EmotionUI_4");
    }

    public static boolean isEmui50() {
        String rom = SystemProperties.get("ro.build.version.emui", "unkonw");
        // Prefix match, so EmotionUI_5.0 and any 5.0.x value count, but 5.1 does not.
        return rom.startsWith("EmotionUI_5.0");
    }

    public static boolean isMiuiV5V6V7() {
        boolean res = false;
        String miuiName = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        // The name is compared ignoring case, and only V5, V6 or V7 go on to the incremental build
        // check.
        if(miuiName.equalsIgnoreCase("V5") || miuiName.equalsIgnoreCase("V6") || miuiName.equalsIgnoreCase("V7")) {
            res = compareIncrementalVersion();
        }

        return res;
    }

    public static boolean isMiuiV9() {
        String miuiName = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        return miuiName.equalsIgnoreCase("V9");
    }

    public static boolean isMiuiV10() {
        String miuiName = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        return miuiName.equalsIgnoreCase("V10");
    }

    public static boolean isMiuiV8() {
        String miuiName = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        return miuiName.equalsIgnoreCase("V8");
    }

    public static boolean isNexus() {
        boolean ret = false;
        if(Build.MODEL != null && Build.MODEL.contains("Nexus")) {
            ret = true;
        }

        return ret;
    }

    public static boolean isMiuiV6V7() {
        String miuiName = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        // Same rule as isMiuiV5V6V7 without V5.
        return miuiName.equalsIgnoreCase("V6") || miuiName.equalsIgnoreCase("V7")?compareIncrementalVersion():false;
    }

    public static boolean isVivo() {
        String manufacturer = DeviceInfo.getInstance().getManufacturer();
        // Exact, case-sensitive comparison with VIVO.
        return "VIVO".equals(manufacturer);
    }

    // Versions with letters but no "JLB" prefix, equal versions and parse failures count as new enough.
    private static boolean compareIncrementalVersion() {
        boolean result = true;

        try {
            // An absent property yields unkonw, which has letters but no JLB prefix, so the result
            // stays true; only an empty value returns false.
            String incremental = SystemProperties.get("ro.build.version.incremental", "unkonw");
            if(TextUtils.isEmpty(incremental)) {
                return false;
            }

            if(containsLetter(incremental)) {
                if(incremental.startsWith("JLB")) {
                    // Parses the text after JLB as a float: JLB21.5 gives 21.5 < 22, which is
                    // false, while JLB22 gives true.
                    String version = incremental.substring(3, incremental.length());
                    result = !(Float.valueOf(version).floatValue() < 22.0F);
                }
            } else {
                // Numeric builds are compared part by part against 3.3.29 over the shorter length,
                // and the first unequal part decides. Example: 3.3.30 gives 30 > 29, which is
                // true; 3.2.9 stops at 2 < 3, which is false; 3.3 matches both parts and stays
                // true. Parts that are empty or not all digits are skipped.
                String[] versions = incremental.split("\\.");
                String[] thresholdVersions = "3.3.29".split("\\.");
                int len = versions.length > thresholdVersions.length?thresholdVersions.length:versions.length;

                for(int n = 0; n < len; ++n) {
                    if(!TextUtils.isEmpty(versions[n]) && TextUtils.isDigitsOnly(versions[n]) && !TextUtils.isEmpty(thresholdVersions[n]) && TextUtils.isDigitsOnly(thresholdVersions[n])) {
                        int thisVersionInt = Integer.parseInt(versions[n]);
                        int thresholdVersionInt = Integer.parseInt(thresholdVersions[n]);
                        if(thisVersionInt != thresholdVersionInt) {
                            result = thisVersionInt > thresholdVersionInt;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    private static boolean containsLetter(String str) {
        boolean res = false;
        // True when any character is a Unicode letter; null or empty gives false.
        if(!TextUtils.isEmpty(str)) {
            for(int i = 0; i < str.length(); ++i) {
                if(Character.isLetter(str.charAt(i))) {
                    res = true;
                    break;
                }
            }
        }

        return res;
    }

    public static void scheduleGuideActivity(final Context context, boolean isNotify, Handler handler) {
        // Does nothing unless the handler runs on the main looper. EMUI 2.3 and EMUI 3 use
        // applyFloatWindowPermissionForEmui, and every other ROM uses applyFloatWindowPermission.
        if(handler != null && handler.getLooper() == Looper.getMainLooper()) {
            if(!isEmui23() && !isEmui3()) {
                if(!isMiui() && !isMiuiV5V6V7()) {
                    FloatWindowSettings.applyFloatWindowPermission(context, context.getPackageName(), isNotify);
                } else {
                    FloatWindowSettings.applyFloatWindowPermission(context, context.getPackageName(), isNotify);
                }
            } else {
                FloatWindowSettings.applyFloatWindowPermissionForEmui(context, context.getPackageName(), isNotify);
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int type;
                    // The type is worked out again when the runnable fires: 6 for EMUI 2.3, 7 for
                    // other EMUI 3, 1 for MIUI V6 or V7 with a new enough build, and 0 otherwise.
                    // isEmui23 is tested first, so a device matching both EMUI checks gets 6.
                    if(!RomPermissionUtil.isEmui23() && !RomPermissionUtil.isEmui3()) {
                        if(!RomPermissionUtil.isMiui() && !RomPermissionUtil.isMiuiV5V6V7()) {
                            type = 0;
                        } else if(RomPermissionUtil.isMiuiV6V7()) {
                            type = 1;
                        } else {
                            type = 0;
                        }
                    } else if(RomPermissionUtil.isEmui23()) {
                        type = 6;
                    } else {
                        type = 7;
                    }

                    // The guide activity starts 500 ms after the permission screen, on the
                    // handler's main thread.
                    MIUIGuideActivity.start(context, type, false);
                }
            }, 500L);
        }
    }

    public static boolean isVivoY66L() {
        return "vivo Y66L".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isVivoY53() {
        // Accepts both the Y53 and Y53n model names, ignoring case.
        return "vivo Y53".equalsIgnoreCase(Build.MODEL) || "vivo Y53n".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isVivoY66() {
        return "vivo Y66".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isOppoA33() {
        return "OPPO A33".equalsIgnoreCase(Build.MODEL);
    }
}
