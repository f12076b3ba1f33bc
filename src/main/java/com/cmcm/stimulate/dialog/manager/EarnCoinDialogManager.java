/*
 * Singleton entry point for earn-coin dialogs. show checks that the config's context is an active
 * activity, then wraps the config in a DialogTask and runs it through a new DialogEngine.
 */
package com.cmcm.stimulate.dialog.manager;

import android.support.annotation.NonNull;

import com.cmcm.stimulate.dialog.config.IDialogConfig;
import com.cmcm.stimulate.dialog.engine.DialogEngine;
import com.cmcm.stimulate.dialog.task.DialogTask;
import com.cmcm.stimulate.util.ActivityUtils;

public class EarnCoinDialogManager implements IDialogManager {
    private EarnCoinDialogManager() {
    }

    public static EarnCoinDialogManager getInstance() {
        return INSTANCE.sInstance;
    }

    @Override
    public boolean show(@NonNull IDialogConfig iDialogConfig) {
        if (!ActivityUtils.isActivityActive(iDialogConfig.getContext())) {
            return false;
        }
        new DialogEngine().exec(new DialogTask.Builder().dialogConfig(iDialogConfig).build());
        // True means the task reached the engine, which can still skip it on a double click; false
        // means nothing was attempted.
        return true;
    }

    /**
     * Holder class: the JVM creates sInstance only when getInstance first reads it, and class
     * initialization runs once even with concurrent callers.
     */
    static class INSTANCE {
        static final EarnCoinDialogManager sInstance = new EarnCoinDialogManager();
    }
}
