/*
 * Gathers Android helpers that share no state: opening JSON readers from files or assets (null
 * when the source is missing or cannot be opened), starting activities while catching failures,
 * launching a fix activity with a ROM-dependent delay, measuring status bar, navigation bar and
 * screen heights, and reading the Android ID. The navigation bar height is derived from the two
 * screen height helpers.
 */
package com.alterel.security.accessibilitysuper.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.view.Display;
import android.view.WindowManager;

import com.alterel.security.accessibilitysuper.accessibilityopen.GuideToastManager;
import com.alterel.security.accessibilitysuper.util.permission.RomPermissionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

public class SystemUtils2 {
    public static JsonReader openJsonFromDir(File dir, String jsonname) {
        JsonReader jsonReader = null;
        try {
            File file = new File(dir, jsonname);
            // A missing file gives null without an exception; the caller must close any reader it
            // receives.
            if (file.exists()) {
                jsonReader = new JsonReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            }
        }
        catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }

        return jsonReader;
    }


    public static JsonReader openJsonFromPath(String path, String jsonname) {
        JsonReader jsonReader = null;
        try {
            File file = new File(path, jsonname);
            if (file.exists()) {
                // Same as openJsonFromDir, but the directory is given as a path string.
                jsonReader = new JsonReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            }
        }
        catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }

        return jsonReader;
    }

    public static JsonReader openJsonFromAssets(Context context, String assetName) {
        AssetManager mgr = context.getResources().getAssets();
        try {
            // Any failure, including a missing asset, is printed and then null is returned.
            return new JsonReader(new InputStreamReader(mgr.open(assetName), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 安全的启动Activity，防止因为找不到目标Activity引起的异常
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /*
     * On API 24+ with this ROM the guide is shown first and the activity is started after a short delay.
     */
    public static void launchFixActivity(final Context context, final Class<?> tarActivity, final int fixType) {
        // When RomPermissionUtil's ROM check passes on API 24 or higher, the start is posted 40 ms
        // later on a Handler bound to the calling thread's Looper, so that thread must have one.
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT && RomPermissionUtil.isVivo()) {
            GuideToastManager.getInstance().show(context);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, tarActivity);
                    // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TOP
                    // reuses an existing instance; fixType travels under the "fixtype" extra.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fixtype", fixType);
                    context.startActivity(intent);
                }
            }, 40);
        } else {
            Intent intent = new Intent(context, tarActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fixtype", fixType);
            context.startActivity(intent);
        }
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        // A null intent gives false; otherwise resolveActivity returns null when no activity
        // matches.
        return intent != null && context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimen by name; an id of 0 means it was not found, and the result
        // stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavigationBarHeight(Context context) {
        // Physical height minus usable height, e.g. 2340 real minus 2208 usable gives 132; if
        // getRealMetrics fails, the real height is 0 and the result is negative.
        return getRealScreenHeight(context) - getScreenHeight(context);
    }

    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int realAbsHeight = 0;
        try {
            // getRealMetrics is called by reflection, and any failure leaves the height at 0.
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(mDisplay, displayMetrics);
            realAbsHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realAbsHeight;
    }

    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the area available to apps, which can leave out the navigation bar,
        // unlike getRealMetrics.
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static String getAndroidId(Context context) {
        String id = "";
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(id)) {
            try {
                // Reads ANDROID_ID from Settings.System; a thrown exception leaves the empty
                // string.
                id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            } catch (Exception e) {
            }
        }
        return id;
    }

    public static int getAndroidIdLastDigit(Context context) {
        int lastDigit = 0;
        String androidId = getAndroidId(context);
        if (androidId != null && androidId.length() > 0) {
            try {
                String lastDigitStr = androidId.substring(androidId.length()-1);
                // Parses the last character as hex, e.g. an id ending in 'c' gives 12, so the
                // range is 0 to 15; a null, empty or unparsable id gives 0.
                lastDigit = Integer.parseInt(lastDigitStr, 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lastDigit;
    }

    /**
     * Only these three exception types are caught, and any other propagates; a null activity
     * raises NullPointerException and so returns false.
     */
    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
        return true;
    }
}
