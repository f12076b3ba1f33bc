package com.cmcm.stimulate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Play-for-coins state: guide shown, the floating view's position and the cached list responses.
 */
public class PlayGameSPHelper {

    private static final String SP_NAME = "play_game_sp";
    private static final String KEY_GUIDE_FINISH = "is_guide_finish";
    private static final String KEY_GUIDE_DIALOG_FINISH = "is_guide_dialog_finish";
    private static final String KEY_MOVE_X = "move_view_x";
    private static final String KEY_MOVE_Y = "move_view_y";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setIsGuideFinish(Context context) {
        sp(context).edit().putBoolean(KEY_GUIDE_FINISH, true).apply();
    }

    public static boolean getIsGuideFinish(Context context) {
        return sp(context).getBoolean(KEY_GUIDE_FINISH, false);
    }

    public static void setIsGuideDialogFinish(Context context) {
        sp(context).edit().putBoolean(KEY_GUIDE_DIALOG_FINISH, true).apply();
    }

    public static boolean getIsGuideDialogFinish(Context context) {
        return sp(context).getBoolean(KEY_GUIDE_DIALOG_FINISH, false);
    }

    public static void setMoveViewXPosition(Context context, float x) {
        sp(context).edit().putFloat(KEY_MOVE_X, x).apply();
    }

    public static float getMoveViewXPosition(Context context) {
        return sp(context).getFloat(KEY_MOVE_X, 0f);
    }

    public static void setMoveViewYPosition(Context context, float y) {
        sp(context).edit().putFloat(KEY_MOVE_Y, y).apply();
    }

    public static float getMoveViewYPosition(Context context) {
        return sp(context).getFloat(KEY_MOVE_Y, 0f);
    }

    public static void setPlayGmaeNewListData(Context context, String key, String response) {
        sp(context).edit().putString(key, response).apply();
    }

    public static String getPlayGameNewListData(Context context, String key) {
        return sp(context).getString(key, "");
    }
}
