/*
 * Show and dismiss events shared by the dialog callback classes that implement it.
 */
package com.cmcm.stimulate.dialog.listener;

/**
 * 功能: 每个弹窗按钮事件回调
 */
public interface IDialogCallback {
    void onDialogShow();

    void onDialogDismiss();
}
