/*
 * Routes a dialog config to the singleton manager that matches its numeric type, and reports
 * whether that manager showed it.
 */
package com.cmcm.stimulate.dialog.service;

import android.support.annotation.NonNull;

import com.cmcm.stimulate.dialog.config.IDialogConfig;
import com.cmcm.stimulate.dialog.manager.EarnCoinDialogManager;
import com.cmcm.stimulate.dialog.manager.ErrorDialogManager;
import com.cmcm.stimulate.dialog.manager.FortuneDialogManager;
import com.cmcm.stimulate.dialog.manager.LoginDialogManager;

/**
 * 用于发起事件并进行处理.
 */
public final class Dispatcher {

    /**
     * Types 1 to 4 go to the earn-coin, fortune, login and error managers, in that order. Any
     * other type shows nothing and returns false; for example, type 5 falls to default with isShow
     * still false.
     */
    public boolean dispatchShow(@NonNull IDialogConfig config) {
        int type = config.getType();
        boolean isShow = false;
        switch (type) {
            case 1 : {
                isShow = EarnCoinDialogManager.getInstance().show(config);
                break;
            }
            case 2 : {
                isShow = FortuneDialogManager.getInstance().show(config);
                break;
            }
            case 3 : {
                isShow = LoginDialogManager.getInstance().show(config);
                break;
            }
            case 4 : {
                isShow = ErrorDialogManager.getInstance().show(config);
                break;
            }
            default:
                break;
        }
        return isShow;
    }
}
