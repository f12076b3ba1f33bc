/*
 * Contract for turning a dialog config into a dialog: createDialog is the general entry point, and
 * each other method builds one kind directly from a config of that kind.
 */
package com.cmcm.stimulate.dialog.factory;

import android.support.annotation.NonNull;

import com.cmcm.stimulate.dialog.base.IDialog;
import com.cmcm.stimulate.dialog.config.IDialogConfig;

public interface IDialogFactory {
    IDialog createDialog(@NonNull IDialogConfig iDialogConfig);

    IDialog createEarnCoinDialog(@NonNull IDialogConfig iDialogConfig);

    IDialog createFortuneDialog(@NonNull IDialogConfig iDialogConfig);

    IDialog createLoginDialog(@NonNull IDialogConfig iDialogConfig);

    IDialog createErrorDialog(@NonNull IDialogConfig iDialogConfig);
}
