package com.cmcm.stimulate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game-centre play-time record: minutes played, when play last started and when the award was last given.
 */
public class SpHelper {

    private static final String SP_NAME = "stimulate_sp";
    private static final String KEY_PLAY_GAME_TIME = "play_game_time";
    private static final String KEY_PLAY_GAME_CUR_TIME = "play_game_cur_time";
    private static final String KEY_PLAY_GAME_GET_AWARD_CUR_TIME = "play_game_get_award_cur_time";
    private static final String KEY_IS_PLAY_GAME_GET_AWARD = "is_play_game_get_award";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setPlayGameTime(Context context, int seconds) {
        sp(context).edit().putInt(KEY_PLAY_GAME_TIME, seconds).apply();
    }

    public static int getPlayGameTime(Context context) {
        return sp(context).getInt(KEY_PLAY_GAME_TIME, 0);
    }

    public static void setPlayGameCurTime(Context context, long time) {
        sp(context).edit().putLong(KEY_PLAY_GAME_CUR_TIME, time).apply();
    }

    public static long getPlayGameLastTime(Context context) {
        return sp(context).getLong(KEY_PLAY_GAME_CUR_TIME, 0L);
    }

    public static void setPlayGameGetAwardCurTime(Context context, long time) {
        sp(context).edit().putLong(KEY_PLAY_GAME_GET_AWARD_CUR_TIME, time).apply();
    }

    public static long getPlayGameGetAwardCurTime(Context context) {
        return sp(context).getLong(KEY_PLAY_GAME_GET_AWARD_CUR_TIME, 0L);
    }

    public static void setIsPlayGameGetAward(Context context, boolean got) {
        sp(context).edit().putBoolean(KEY_IS_PLAY_GAME_GET_AWARD, got).apply();
    }

    public static boolean getIsPlayGameGetAward(Context context) {
        return sp(context).getBoolean(KEY_IS_PLAY_GAME_GET_AWARD, false);
    }
}
