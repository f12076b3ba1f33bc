/*
 * Builds a dialog object from its config. createDialog switches on the config's type and hands the
 * same config to the matching create method, which casts it to that dialog's own config interface
 * and passes it to the dialog's constructor. Error dialogs branch a second time, on the config's
 * version. The factory keeps no state, so creating a new instance per call, as DialogEngine does,
 * behaves the same as sharing one.
 */
package com.cmcm.stimulate.dialog.factory;

import android.support.annotation.NonNull;

import com.cmcm.stimulate.dialog.EarnCoinDialog;
import com.cmcm.stimulate.dialog.ErrorWithADDialog;
import com.cmcm.stimulate.dialog.ErrorWithTaskEntranceDialog;
import com.cmcm.stimulate.dialog.FortuneDialog;
import com.cmcm.stimulate.dialog.LoginDialog;
import com.cmcm.stimulate.dialog.base.BaseDialog;
import com.cmcm.stimulate.dialog.base.IDialog;
import com.cmcm.stimulate.dialog.config.IDialogConfig;
import com.cmcm.stimulate.dialog.config.earncoin.IEarnCoinDialogConfig;
import com.cmcm.stimulate.dialog.config.error.IErrorDialogWithADConfig;
import com.cmcm.stimulate.dialog.config.error.IErrorDialogWithTaskEntranceConfig;
import com.cmcm.stimulate.dialog.config.fortune.IFortuneDialogConfig;
import com.cmcm.stimulate.dialog.config.login.ILoginDialogConfig;

public class DialogFactory implements IDialogFactory {
    @Override
    public IDialog createDialog(@NonNull IDialogConfig iDialogConfig) {
        IDialog iDialog = null;
        // Any other type returns null.
        switch (iDialogConfig.getType()) {
            case IDialogConfig.Type.EARN_COIN:
                iDialog = createEarnCoinDialog(iDialogConfig);
                break;
            case IDialogConfig.Type.FORTUNE:
                iDialog = createFortuneDialog(iDialogConfig);
                break;
            case IDialogConfig.Type.LOGIN:
                iDialog = createLoginDialog(iDialogConfig);
                break;
            case IDialogConfig.Type.ERROR:
                iDialog = createErrorDialog(iDialogConfig);
                break;
        }
        return iDialog;
    }

    @Override
    public IDialog createEarnCoinDialog(@NonNull IDialogConfig iDialogConfig) {
        // The cast relies on the type constant matching the config's class: a config whose type is
        // earn-coin but which does not implement IEarnCoinDialogConfig fails here with
        // ClassCastException, and the same holds for the other create methods.
        return new EarnCoinDialog((IEarnCoinDialogConfig) iDialogConfig);
    }

    @Override
    public IDialog createFortuneDialog(@NonNull IDialogConfig iDialogConfig) {
        return new FortuneDialog((IFortuneDialogConfig) iDialogConfig);
    }

    @Override
    public IDialog createLoginDialog(@NonNull IDialogConfig iDialogConfig) {
        return new LoginDialog((ILoginDialogConfig) iDialogConfig);
    }

    /**
     * The error type branches again on version; any other version returns null.
     */
    @Override
    public IDialog createErrorDialog(@NonNull IDialogConfig iDialogConfig) {
        // Held as BaseDialog and returned where IDialog is expected, so BaseDialog must implement
        // IDialog.
        BaseDialog baseDialog = null;
        switch (iDialogConfig.getVersion()) {
            case IDialogConfig.Version.ERROR_WITH_AD:
                // Each version casts to its own config interface, so the version constant must
                // agree with the config's class.
                baseDialog = new ErrorWithADDialog((IErrorDialogWithADConfig) iDialogConfig);
                break;
            case IDialogConfig.Version.ERROR_WITH_TASK_ENTRANCE:
                baseDialog = new ErrorWithTaskEntranceDialog((IErrorDialogWithTaskEntranceConfig) iDialogConfig);
                break;
        }
        return baseDialog;
    }
}
