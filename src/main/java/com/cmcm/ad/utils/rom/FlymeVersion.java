/*
 * Derives a numeric Flyme release from Build.DISPLAY and compares it against a threshold; a result
 * of -1 marks a non-Flyme build or a string that could not be parsed.
 */
package com.cmcm.ad.utils.rom;

import android.os.Build;
import android.text.TextUtils;

public class FlymeVersion {
    // Turns a display string like "Flyme X.Y.Z" into XY.Z, or -1 if it cannot be parsed
    public static float getFlymeVersion() {
        float version = -1.0f;
        String display = Build.DISPLAY;
        if (!TextUtils.isEmpty(display) && display.toLowerCase().contains("flyme")) {
            try {
                display = display.replace(" ", "");
                String[] split = display.toLowerCase().split("\\.");
                if (2 <= split.length) {
                    // Trace for "Flyme 6.1.2": removing spaces gives "Flyme6.1.2", split into
                    // "flyme6", "1", "2"; the last character of the first piece gives 60, the
                    // first character of the second adds 1, and "0.2" makes 61.2.
                    float major = Integer.valueOf(split[0].substring(split[0].length() - 1)).intValue() * 10;
                    split = display.toLowerCase().split("\\.");
                    float majorMinor = major + Integer.valueOf(split[1].substring(0, 1)).intValue();
                    // With only two pieces, split[2] throws, and the catch leaves version at -1.
                    version = Float.valueOf("0." + split[2]).floatValue() + majorMinor;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    public static boolean isFlymeAtLeast(int minVersion) {
        float flymeVersion = getFlymeVersion();
        // The -1 check keeps unknown builds false even for a negative minimum; a minimum of 45
        // means release 4.5.
        return -1.0f != flymeVersion && flymeVersion >= ((float) minVersion);
    }
}
