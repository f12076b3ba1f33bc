/*
 * Adds the coin-earning dialog's display flags and numeric values to the base config, and binds
 * its callback type to EarnCoinDialogCallback.
 */
package com.cmcm.stimulate.dialog.config.earncoin;

import com.cmcm.stimulate.dialog.config.IDialogConfig;
import com.cmcm.stimulate.dialog.listener.EarnCoinDialogCallback;

public interface IEarnCoinDialogConfig extends IDialogConfig<EarnCoinDialogCallback> {
    boolean isShowAD();

    boolean isShowDoubleBtn();

    boolean isShowMoreTask();

    int getCoins();

    int getTotalCoins();

    int getExchangeRate();

    int getActiveValue();

    int getActiveAddition();


}
