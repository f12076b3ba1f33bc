/*
 * Only dismiss has a no-op default, so subclasses must implement onDialogShow along with the close
 * and task clicks.
 */
package com.cmcm.stimulate.dialog.listener;

import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;

public abstract class ErrorDialogWithTaskEntranceCallback implements IDialogCallback {

    public abstract void onClickClose();

    public abstract void onClickTask(TypeEarnCoinDialogTaskBean.Task task);

    @Override
    public void onDialogDismiss() {

    }

}
