/*
 * Error dialog config that adds only a message to the base fields, with an
 * ErrorDialogWithADCallback callback.
 */
package com.cmcm.stimulate.dialog.config.error;

import com.cmcm.stimulate.dialog.config.IDialogConfig;
import com.cmcm.stimulate.dialog.listener.ErrorDialogWithADCallback;

public interface IErrorDialogWithADConfig extends IDialogConfig<ErrorDialogWithADCallback> {
    String getErrorMessage();
}
