/*
 * Static helpers that build and immediately show the award or the no-award game dialog. Each call
 * creates a new dialog instance, so repeated calls can stack dialogs.
 */
package com.cmcm.stimulate.cmgame.utils;

import android.content.Context;

import com.cmcm.stimulate.cmgame.dialog.GameAwardDialog;
import com.cmcm.stimulate.cmgame.dialog.GameNoAwardDialog;

public class DialogHelper {
    /**
     * 显示游戏领取金币奖励
     *
     * @param coin
     */
    public static void showAwardDialog(Context context, int coin) {
        GameAwardDialog dialog = new GameAwardDialog(context, coin);
        dialog.show();
    }


    /**
     * 显示用户没有游戏时间显示
     *
     * @param timeMinute
     */
    public static void showNoAwardDialog(Context context, int timeMinute) {
        GameNoAwardDialog dialog = new GameNoAwardDialog(context, timeMinute);
        dialog.show();
    }
}
