/*
 * Gathers device facts for the ROM helpers: the brand and model, lowercased once at class load,
 * the telephony device id, whether a Meizu build has a SmartBar, a Smartisan model match, and a
 * dp-to-pixel conversion. The SmartBar answer is worked out on the first call and cached in two
 * static flags.
 */
package com.cmcm.ad.utils.rom;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class HardwareInfo {
    private static final String brand = Build.BRAND.toLowerCase();
    private static final String model = Build.MODEL.toLowerCase();
    private static boolean smartBarResolved = false;
    private static boolean hasSmartBarValue = false;

    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
        } catch (Throwable th) {
        }
        // Returns "" rather than null when the id is missing, the permission is denied, or any
        // Throwable is raised.
        return deviceId == null ? "" : deviceId;
    }

    public static boolean hasSmartBar() {
        boolean result;
        // Every branch below sets smartBarResolved, so later calls reuse the stored answer; the
        // two flags are plain statics with no locking.
        if (smartBarResolved) {
            result = hasSmartBarValue;
        } else if (!Build.MANUFACTURER.equals("Meizu") || Build.VERSION.SDK_INT < 14) {
            hasSmartBarValue = false;
            smartBarResolved = true;
            result = hasSmartBarValue;
        } else {
            try {
                // Calls the static hasSmartBar() through reflection; a missing method or any other
                // failure drops into the guesses below.
                hasSmartBarValue = ((Boolean) Class.forName("android.os.Build").getMethod("hasSmartBar")
                        .invoke(null, new Object[0])).booleanValue();
                smartBarResolved = true;
                result = hasSmartBarValue;
            } catch (Exception e) {
                // Fall back to guessing from the model version and device name
                if (ModelInfo.parseVersion(ModelInfo.getInstance().getModel().toLowerCase()) >= 5130) {
                    smartBarResolved = true;
                    hasSmartBarValue = false;
                    result = hasSmartBarValue;
                } else if (Build.DEVICE.equals("mx") || !Build.DEVICE.contains("mx")) {
                    hasSmartBarValue = false;
                    smartBarResolved = true;
                    result = hasSmartBarValue;
                } else {
                    hasSmartBarValue = true;
                    smartBarResolved = true;
                    result = hasSmartBarValue;
                }
            }
        }
        return result;
    }

    public static boolean isSmartisanYq601() {
        return brand.contains("smartisan") && model.contains("yq601");
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: density 2.0
        // and 10.3 dp give 21.1, so 21.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }
}
