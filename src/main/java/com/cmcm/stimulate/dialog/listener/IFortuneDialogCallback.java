/*
 * Fortune dialog callback: the shared show and dismiss events plus an enter click.
 */
package com.cmcm.stimulate.dialog.listener;

public interface IFortuneDialogCallback extends IDialogCallback {
    void onClickEnter();
}
