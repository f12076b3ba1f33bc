/*
 * Error dialog config that adds a message and a list of task entries to the base fields, typed to
 * ErrorDialogWithTaskEntranceCallback.
 */
package com.cmcm.stimulate.dialog.config.error;

import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;
import com.cmcm.stimulate.dialog.config.IDialogConfig;
import com.cmcm.stimulate.dialog.listener.ErrorDialogWithTaskEntranceCallback;

import java.util.List;

public interface IErrorDialogWithTaskEntranceConfig extends IDialogConfig<ErrorDialogWithTaskEntranceCallback> {
    List<TypeEarnCoinDialogTaskBean.Task> getTaskBeans();

    String getErrorMessage();
}
