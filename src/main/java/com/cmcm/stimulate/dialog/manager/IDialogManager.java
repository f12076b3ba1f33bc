/*
 * Contract for showing a dialog from a config; returns whether the request was accepted.
 */
package com.cmcm.stimulate.dialog.manager;

import android.support.annotation.NonNull;

import com.cmcm.stimulate.dialog.config.IDialogConfig;

public interface IDialogManager {
    boolean show(@NonNull IDialogConfig iDialogConfig);
}
