/*
 * Error-with-ad dialog callback: show and dismiss default to no-ops; the ad, close and more-task
 * clicks are abstract.
 */
package com.cmcm.stimulate.dialog.listener;

public abstract class ErrorDialogWithADCallback implements IDialogCallback {

    @Override
    public void onDialogShow() {

    }

    public abstract void onClickAD();

    public abstract void onClickClose();

    public abstract void onClickMoreTask();

    @Override
    public void onDialogDismiss() {

    }
}
