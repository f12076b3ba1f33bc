/*
 * Picks a size ratio from the device class and orientation, and turns orientation codes into
 * names. isTablet classifies the device by the configuration's screen-layout size and caches the
 * answer in static fields. getRatio uses it: phones get 0.95, tablets get 0.75 in landscape or
 * reverse landscape and 0.65 otherwise. For a tablet with an unspecified orientation, getRatio
 * first derives one from the current display rotation through rotationToOrientation. The remaining
 * helpers force portrait on an activity or return a constant's name for an orientation value.
 */
package com.cmcm.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public class ScreenOrientationUtils {

    /**
     * These values equal ActivityInfo's constants of the same names (LANDSCAPE 0, PORTRAIT 1, USER
     * 2, BEHIND 3, UNSPECIFIED -1), so either set can be passed to getRatio and orientationName.
     */
    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_USER = 2;
    public static final int ORIENTATION_BEHIND = 3;
    public static final int ORIENTATION_UNSPECIFIED = -1;

    private static final float PORTRAIT_RATIO = 0.65F;
    private static final float LANDSCAPE_RATIO = 0.75F;
    /**
     * Used for every non-tablet, whatever the orientation.
     */
    private static final float PHONE_RATIO = 0.95F;

    /**
     * Once set, isTablet never reads the configuration again, so the first context passed decides
     * the answer for the life of the process.
     */
    private static boolean tabletChecked = false;
    private static boolean isTablet = false;
    private static int lockedOrientation = ORIENTATION_UNSPECIFIED;
    /**
     * Only the initializer sets this in the shown class, so rotationToOrientation takes the first
     * branch of each case.
     */
    private static boolean naturalPortrait = true;

    public static boolean isTablet(Context context) {
        if (!tabletChecked) {
            // Masks screenLayout down to its size bits: LARGE or XLARGE means tablet; SMALL,
            // NORMAL or UNDEFINED means phone.
            int size = context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;
            if (size == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                    size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                isTablet = true;
            } else {
                isTablet = false;
            }
            tabletChecked = true;
        }
        return isTablet;
    }

    public static float getRatio(Context context, int orientation) {
        float ratio;
        if (isTablet(context)) {
            // Only -1 is resolved from the display; example: a tablet at ROTATION_90 maps to
            // SCREEN_ORIENTATION_LANDSCAPE, giving 0.75.
            if (orientation == ORIENTATION_UNSPECIFIED)
                orientation = rotationToOrientation(((WindowManager)context.
                        getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation());
            // Only these two values pick the landscape ratio; SENSOR_LANDSCAPE or USER, for
            // instance, fall through to 0.65.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                ratio = LANDSCAPE_RATIO;
            } else {
                ratio = PORTRAIT_RATIO;
            }
        } else {
            ratio = PHONE_RATIO;
        }
        return ratio;
    }

    private static int rotationToOrientation(int rotation) {
        int orientation = ORIENTATION_UNSPECIFIED;
        if( rotation != -1 ) {
            switch(rotation) {
                case Surface.ROTATION_90:
                    orientation = naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT :
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                // Covers ROTATION_0 and any value not matched above.
                default:
                    orientation = naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    public static int getLockedOrientation() {
        return lockedOrientation;
    }

    /**
     * Requests portrait on the activity only; lockedOrientation is left unchanged.
     */
    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Maps an ActivityInfo orientation constant to its name, for example 0 to
     * "SCREEN_ORIENTATION_LANDSCAPE"; any value without a case returns "error".
     */
    public static String orientationName(int orientation) {
        switch(orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return "SCREEN_ORIENTATION_PORTRAIT";

            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return "SCREEN_ORIENTATION_LANDSCAPE";

            case ActivityInfo.SCREEN_ORIENTATION_USER:
                return "SCREEN_ORIENTATION_USER";

            case ActivityInfo.SCREEN_ORIENTATION_BEHIND:
                return "SCREEN_ORIENTATION_BEHIND";

            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                return "SCREEN_ORIENTATION_SENSOR";

            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                return "SCREEN_ORIENTATION_SENSOR_LANDSCAPE";

            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                return "SCREEN_ORIENTATION_SENSOR_PORTRAIT";

            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return "SCREEN_ORIENTATION_REVERSE_LANDSCAPE";

            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return "SCREEN_ORIENTATION_REVERSE_PORTRAIT";

            case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
                return "SCREEN_ORIENTATION_FULL_SENSOR";

            case ActivityInfo.SCREEN_ORIENTATION_NOSENSOR:
                return "SCREEN_ORIENTATION_NOSENSOR";

            case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
                return "SCREEN_ORIENTATION_UNSPECIFIED";

            default:
                return "error";
        }
    }
}
