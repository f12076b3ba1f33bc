/*
 * Extends the base interface as a raw type, so its callback type is IDialogCallback.
 */
package com.cmcm.stimulate.dialog.config.login;

import com.cmcm.stimulate.dialog.config.IDialogConfig;

public interface ILoginDialogConfig extends IDialogConfig {
}
