/*
 * Show, dismiss and double-button clicks default to no-ops; subclasses must handle the ad, close
 * and more-task clicks.
 */
package com.cmcm.stimulate.dialog.listener;

/**
 * 功能: 赚金币弹窗事件回调
 */
public abstract class EarnCoinDialogCallback implements IDialogCallback {

    @Override
    public void onDialogShow() {

    }

    public abstract void onClickAD();

    public abstract void onClickCloseBtn();

    public abstract void onClickMoreTaskBtn();

    public void onClickDoubleBtn() {

    }

    @Override
    public void onDialogDismiss() {

    }
}
