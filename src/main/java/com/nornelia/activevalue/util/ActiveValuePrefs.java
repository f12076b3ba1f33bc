/*
 * Stores the use-time count and its completion time in the private "zdd_active_value_preferences"
 * file. Every write uses commit(), so it is done before the setter returns.
 */
package com.nornelia.activevalue.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ActiveValuePrefs {

    private static SharedPreferences getPrefs(Context context) {
        return
            context.getSharedPreferences("zdd_active_value_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when nothing has been saved yet, so a new install starts counting from zero.
     */
    public static int getTotalUseAppTime(Context context) {
        return getPrefs(context).getInt("active_value_total_use_app_time", 0);
    }

    public static void setTotalUseAppTime(Context context, int totalmin) {
        getPrefs(context).edit().putInt("active_value_total_use_app_time", totalmin).commit();
    }

    /**
     * The time is taken from System.currentTimeMillis() at the call. UseAppTimeTask compares it
     * with today using DateUtils.isToday.
     */
    public static void setTaskCompleteTime(Context context) {
        getPrefs(context).edit().putLong("active_value_complete_tasktime_for_useapptime", System.currentTimeMillis()).commit();
    }

    public static long getTaskCompleteTime(Context context) {
        return getPrefs(context).getLong("active_value_complete_tasktime_for_useapptime", 0);
    }



}
