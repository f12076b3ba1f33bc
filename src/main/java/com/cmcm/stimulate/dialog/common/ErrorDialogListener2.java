/*
 * Callbacks from an error dialog with task entries: shown, closed, or a task tapped.
 */
package com.cmcm.stimulate.dialog.common;

import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;

public interface ErrorDialogListener2 {
    void onDialogShow();
    void onCloseClick();
    void onTaskClick(TypeEarnCoinDialogTaskBean.Task task);
}
