package com.alterel.security.accessibilitysuper.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.service.PermissionAccessibilityService;

import java.io.File;
import java.util.Locale;

/**
 * System state helpers of the permission library.
 */
public class SystemUtils {

    private static final String PERMISSION_DIR = "permission";

    /**
     * True when this app's accessibility service is listed in the enabled services and
     * accessibility is switched on.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
            if (enabled != 1) {
                return false;
            }
            String services = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (TextUtils.isEmpty(services)) {
                return false;
            }
            ComponentName own = new ComponentName(context.getPackageName(), PermissionAccessibilityService.class.getName());
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(services);
            while (splitter.hasNext()) {
                ComponentName cn = ComponentName.unflattenFromString(splitter.next());
                if (own.equals(cn)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isBelowJellyBeanMr2() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equalsIgnoreCase(locale.getLanguage());
    }

    /**
     * Folder of the downloaded rule files, under the app's files folder; created on demand.
     */
    public static String getPermissionDir() {
        Context context = AppContextHolder.getInstance().getAppContext();
        File dir = new File(context.getFilesDir(), PERMISSION_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
