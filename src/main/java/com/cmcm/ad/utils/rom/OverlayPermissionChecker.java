/*
 * Decides whether the app may draw overlay windows. canDrawOverlays first asks whether the device
 * runs one of the listed ROMs and answers true if it does not. Otherwise checkOverlayPermission
 * picks a single test in a fixed order: MIUI, then EMUI, then the app-op query on API 19 and up,
 * then a bit in the application flags.
 */
package com.cmcm.ad.utils.rom;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

public class OverlayPermissionChecker {
    private static final int ALERT_WINDOW_OP = 24;
    public static final int FLYME_MIN_VERSION = 45;

    @TargetApi(19)
    private static boolean hasRomSpecificPermission(Context context) {
        // The context is not used; each test reads only build properties that the version classes
        // have cached.
        return MiuiVersion.isMiui() || EmotionUiVersion.isEmui2_3() || EmotionUiVersion.isEmui3() || EmotionUiVersion.isEmui4Or5() || FlymeVersion.isFlymeAtLeast(45) || OppoVersion.isOppoV2() || OppoVersion.isOppoV2OrV3() || HardwareInfo.isSmartisanYq601();
    }

    public static boolean canDrawOverlays(Context context) {
        return hasRomSpecificPermission(context) ? checkOverlayPermission(context) : true;
    }

    @TargetApi(19)
    private static boolean checkOverlayPermission(Context context) {
        boolean granted = true;
        if (MiuiVersion.isMiui()) {
            // A true answer from the ROM-specific checker means denied, so it is turned into
            // granted = false.
            if (AppOpsChecker.checkMiuiOverlay(context)) {
                granted = false;
            }
        } else if (EmotionUiVersion.isEmui2_3() || EmotionUiVersion.isEmui3() || EmotionUiVersion.isEmui4Or5()) {
            if (AppOpsChecker.checkEmuiOverlay(context)) {
                granted = false;
            }
        } else if (isApi19OrAbove()) {
            granted = checkAppOp(context, 24);
        } else if ((context.getApplicationInfo().flags & 134217728) != 134217728) {
            granted = false;
        }
        return granted;
    }

    private static boolean isApi19OrAbove() {
        return Build.VERSION.SDK_INT >= 19;
    }

    @TargetApi(19)
    private static boolean checkAppOp(Context context, int i) {
        if (isApi19OrAbove()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Calls checkOp(op, uid, package) through reflection and treats mode 0,
                // AppOpsManager.MODE_ALLOWED, as granted; any reflection or service failure is
                // logged and yields false.
                return ((Integer) appOpsManager.getClass().getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOpsManager, new Object[]{Integer.valueOf(i), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()})).intValue() == 0;
            } catch (Exception e) {
                Log.e("HJW", e.getMessage() + "");
            }
        } else {
            Log.e("HJW", "Below API 19 cannot invoke!");
        }
        return false;
    }
}
