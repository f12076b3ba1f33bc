package com.nornelia.stepformoney;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

/**
 * The app's own flags and counters, in one preferences file.
 */
public class PreferenceStore {
    private static final String NAME = "step_for_money_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    // first start and new-user flags

    public static boolean isFirstOpenApp(Context context) {
        return prefs(context).getBoolean("first_open_app", true);
    }

    public static void setFirstOpenApp(Context context, boolean first) {
        putBoolean(context, "first_open_app", first);
    }

    public static long getFirstOpenTime(Context context) {
        return prefs(context).getLong("first_open_time", 0L);
    }

    public static void setFirstOpenTime(Context context, long time) {
        putLong(context, "first_open_time", time);
    }

    /** -1 until decided, then 1 for a new user, 0 otherwise. */
    public static int getIsNewUser(Context context) {
        return prefs(context).getInt("is_new_user", -1);
    }

    public static void setIsNewUser(Context context, int value) {
        putInt(context, "is_new_user", value);
    }

    public static int getSaveMoneyNewUser(Context context) {
        return prefs(context).getInt("save_money_new_user", -1);
    }

    public static void setSaveMoneyNewUser(Context context, int value) {
        putInt(context, "save_money_new_user", value);
    }

    public static int getShouldShowHealthGuide(Context context) {
        return prefs(context).getInt("should_show_health_guide", -1);
    }

    public static void setShouldShowHealthGuide(Context context, int value) {
        putInt(context, "should_show_health_guide", value);
    }

    /** 0 while not all permissions are granted, 1 once they first were. */
    public static int getPermissionsAllGranted(Context context) {
        return prefs(context).getInt("permissions_all_granted", 0);
    }

    public static void setPermissionsAllGranted(Context context, int value) {
        putInt(context, "permissions_all_granted", value);
    }

    public static long getLastFirstOpenTime(Context context) {
        return prefs(context).getLong("last_first_open_time", 0L);
    }

    public static void setLastFirstOpenTime(Context context, long time) {
        putLong(context, "last_first_open_time", time);
    }

    public static boolean isTodayFirstOpenApp(Context context) {
        return prefs(context).getBoolean("today_first_open_app", true);
    }

    public static void setTodayFirstOpenApp(Context context, boolean first) {
        putBoolean(context, "today_first_open_app", first);
    }

    // reports

    public static boolean isReportOcpa(Context context) {
        return prefs(context).getBoolean("report_ocpa", false);
    }

    public static void setReportOcpa(Context context, boolean reported) {
        putBoolean(context, "report_ocpa", reported);
    }

    public static boolean isNewOcpxReportFlag(Context context) {
        return prefs(context).getBoolean("new_ocpx_report", false);
    }

    public static void setNewOcpxReportFlag(Context context) {
        putBoolean(context, "new_ocpx_report", true);
    }

    public static boolean isReportFirstOpenResult(Context context) {
        return prefs(context).getBoolean("report_first_open_result", false);
    }

    public static void setReportFirstOpenResult(Context context, boolean reported) {
        putBoolean(context, "report_first_open_result", reported);
    }

    public static long getActiveAppsReport(Context context) {
        return prefs(context).getLong("active_apps_report", 0L);
    }

    public static void setActiveAppsReport(Context context, long time) {
        putLong(context, "active_apps_report", time);
    }

    // features

    public static int getGameRanking(Context context, String account) {
        return prefs(context).getInt("game_ranking_" + account, 0);
    }

    public static void setGameRanking(Context context, String account, int value) {
        putInt(context, "game_ranking_" + account, value);
    }

    public static boolean isUserOpenCalendarReminder(Context context) {
        return prefs(context).getBoolean("calendar_reminder", false);
    }

    public static void setUserOpenCalendarReminder(Context context, boolean open) {
        putBoolean(context, "calendar_reminder", open);
    }

    public static boolean isInstalled(Context context) {
        return prefs(context).getBoolean("upgrade_installed", false);
    }

    public static void setInstalled(Context context, boolean installed) {
        putBoolean(context, "upgrade_installed", installed);
    }

    public static int getMainGoldGetCount(Context context) {
        return prefs(context).getInt("main_gold_get_count", 0);
    }

    public static void setMainGoldGetCount(Context context, int count) {
        putInt(context, "main_gold_get_count", count);
    }

    // sign-in

    /** The cached sign-in record list (JSON), or null. */
    public static String getTodaySignCache(Context context) {
        return prefs(context).getString("today_sign_cache", null);
    }

    public static void setTodaySignCache(Context context, String json) {
        prefs(context).edit().putString("today_sign_cache", json).apply();
    }

    public static void markTodaySigned(Context context) {
        putLong(context, "last_sign_time", System.currentTimeMillis());
    }

    public static boolean isTodaySigned(Context context) {
        return DateUtils.isToday(prefs(context).getLong("last_sign_time", 0L));
    }

    public static boolean canShowAutoSign(Context context) {
        return prefs(context).getBoolean("can_show_auto_sign", true);
    }

    public static void setCanShowAutoSign(Context context, boolean can) {
        putBoolean(context, "can_show_auto_sign", can);
    }

    // brand ad dialog

    public static long getTodayBrandAdDialogShowTime(Context context) {
        return prefs(context).getLong("brand_ad_dialog_time", 0L);
    }

    public static void setTodayBrandAdDialogShowTime(Context context, long time) {
        putLong(context, "brand_ad_dialog_time", time);
    }

    public static boolean isTodayBrandAdDialogShown(Context context) {
        return prefs(context).getBoolean("brand_ad_dialog_shown", false);
    }

    public static void setTodayBrandAdDialogShown(Context context, boolean shown) {
        putBoolean(context, "brand_ad_dialog_shown", shown);
    }
}
