/*
 * Shows dialogs through the IDialogManager interface. It hands each config to the one Dispatcher
 * created with the service, which picks the manager for the config's type.
 */
package com.cmcm.stimulate.dialog.service;

import android.support.annotation.NonNull;

import com.cmcm.stimulate.dialog.config.IDialogConfig;
import com.cmcm.stimulate.dialog.manager.IDialogManager;

/**
 * 操作弹框的Service.
 */
public class DialogService implements IDialogManager {
    private Dispatcher mDispatcher;

    public DialogService() {
        mDispatcher = new Dispatcher();
    }

    @Override
    public boolean show(@NonNull IDialogConfig config) {
        return mDispatcher.dispatchShow(config);
    }
}
