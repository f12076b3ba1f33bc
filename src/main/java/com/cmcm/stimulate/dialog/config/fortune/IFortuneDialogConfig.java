/*
 * Binds the base config's callback type to IFortuneDialogCallback and adds no methods.
 */
package com.cmcm.stimulate.dialog.config.fortune;

import com.cmcm.stimulate.dialog.config.IDialogConfig;
import com.cmcm.stimulate.dialog.listener.IFortuneDialogCallback;

public interface IFortuneDialogConfig extends IDialogConfig<IFortuneDialogCallback> {
}
