/*
 * Static entry points that build a config for one of four dialogs and hand it to the dialog
 * service. Each looks up the service registered as "dialog" in BusinessService. When none is
 * registered, it returns without showing anything and without telling the caller.
 */
package com.cmcm.stimulate.dialog;

import android.content.Context;

import com.cmcm.stimulate.BusinessService;
import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;
import com.cmcm.stimulate.dialog.config.earncoin.EarnCoinDialogConfig;
import com.cmcm.stimulate.dialog.config.error.ErrorDialogWithADConfig;
import com.cmcm.stimulate.dialog.config.error.ErrorDialogWithTaskEntranceConfig;
import com.cmcm.stimulate.dialog.config.login.LoginDialogConfig;
import com.cmcm.stimulate.dialog.listener.EarnCoinDialogCallback;
import com.cmcm.stimulate.dialog.listener.ErrorDialogWithADCallback;
import com.cmcm.stimulate.dialog.listener.ErrorDialogWithTaskEntranceCallback;
import com.cmcm.stimulate.dialog.service.DialogService;

import java.util.List;

public class DialogHelper {

    /**
     * 创建【获取金币】的弹窗
     *
     * @param context
     * @param coins
     * @param exchangeRate
     * @param totalCoins
     * @param showAD
     * @param showMoreTaskBtn
     * @param callback
     */
    public static void showEarnCoinDialog(Context context, int from, int coins, int totalCoins, int exchangeRate,
                                          boolean showAD, boolean showDoubleBtn, boolean showMoreTaskBtn, int activeValue,
                                          int activeAddition, EarnCoinDialogCallback callback) {
        // The parameter order is from, coins, totalCoins, exchangeRate, which differs from the
        // order in the javadoc. The last two are both int, so swapping them still compiles and
        // shows the wrong values.
        DialogService dialogService = BusinessService.getService("dialog");
        if (dialogService != null) {
            // Values go into the builder unchanged and no range checks happen here, so zero or
            // negative counts reach the config as given.
            dialogService.show(new EarnCoinDialogConfig.Builder()
                    .context(context)
                    .coins(coins)
                    .exchangeRate(exchangeRate)
                    .totalCoins(totalCoins)
                    .activeValue(activeValue)
                    .activeAddition(activeAddition)
                    .from(from)
                    .showAD(showAD)
                    .showDoubleBtn(showDoubleBtn)
                    .showMoreTaskBtn(showMoreTaskBtn)
                    .callback(callback)
                    .build());
        }
    }


    /**
     * 创建【登入】的弹窗
     *
     * @param context
     */
    public static void showLoginDialog(Context context) {
        DialogService dialogService = BusinessService.getService("dialog");
        if (dialogService != null) {
            // Only the context is set and no callback is passed, so this call gives the caller no
            // result.
            dialogService.show(new LoginDialogConfig.Builder()
                    .context(context).build());
        }
    }

    /**
     * 创建【有广告】的错误弹窗
     *
     * @param context
     * @param errorMessage
     * @param callback
     */
    public static void showErrorWithADDialog(Context context, int from, String errorMessage, ErrorDialogWithADCallback callback) {
        DialogService dialogService = BusinessService.getService("dialog");
        if (dialogService != null) {
            // No argument is checked here, so a null message or callback is passed on as it is.
            dialogService.show(new ErrorDialogWithADConfig.Builder().from(from)
                    .context(context)
                    .callback(callback)
                    .errorMessage(errorMessage)
                    .build());
        }
    }

    /**
     * 创建【有任务入口】的错误弹窗
     *
     * @param context
     * @param errorMessage
     * @param taskBeans
     * @param callback
     */
    public static void showErrorWithTaskEntranceDialog(Context context, String errorMessage,
                                                       List<TypeEarnCoinDialogTaskBean.Task> taskBeans,
                                                       ErrorDialogWithTaskEntranceCallback callback) {
        DialogService dialogService = BusinessService.getService("dialog");
        if (dialogService != null) {
            // Unlike the ad variant, this one takes no from value. The task list goes to the
            // builder as given, with no empty or null check.
            dialogService.show(new ErrorDialogWithTaskEntranceConfig.Builder().taskBeans(taskBeans)
                    .context(context)
                    .errorMessage(errorMessage)
                    .callback(callback)
                    .build());
        }
    }
}
