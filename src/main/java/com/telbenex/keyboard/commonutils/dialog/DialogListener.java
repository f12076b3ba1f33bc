/*
 * Callback pair, one method for cancel and one for confirm.
 */
package com.telbenex.keyboard.commonutils.dialog;

public interface DialogListener {
    void onCancel();

    void onConfirm();
}
