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

/**
 * Maps the config's numeric type to a concrete dialog; each create method casts the config, so it
 * must implement the matching config interface or a ClassCastException is thrown.
 */
public class DialogFactory implements IDialogFactory {
    @Override
    public IDialog createDialog(@NonNull IDialogConfig iDialogConfig) {
        IDialog iDialog = null;
        // Types 1 to 4 are EarnCoin, Fortune, Login and Error; any other type returns null.
        switch (iDialogConfig.getType()) {
            case 1:
                iDialog = createEarnCoinDialog(iDialogConfig);
                break;
            case 2:
                iDialog = createFortuneDialog(iDialogConfig);
                break;
            case 3:
                iDialog = createLoginDialog(iDialogConfig);
                break;
            case 4:
                iDialog = createErrorDialog(iDialogConfig);
                break;
        }
        return iDialog;
    }

    @Override
    public IDialog createEarnCoinDialog(@NonNull IDialogConfig iDialogConfig) {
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
     * Type 4 branches again on version: 1 gives the AD variant, 2 the task-entrance variant, and
     * any other version returns null.
     */
    @Override
    public IDialog createErrorDialog(@NonNull IDialogConfig iDialogConfig) {
        BaseDialog baseDialog = null;
        switch (iDialogConfig.getVersion()) {
            case 1:
                baseDialog = new ErrorWithADDialog((IErrorDialogWithADConfig) iDialogConfig);
                break;
            case 2:
                baseDialog = new ErrorWithTaskEntranceDialog((IErrorDialogWithTaskEntranceConfig) iDialogConfig);
                break;
        }
        return baseDialog;
    }
}
