/*
 * Contract for running a dialog task, implemented by DialogEngine.
 */
package com.cmcm.stimulate.dialog.engine;

import android.support.annotation.NonNull;

import com.cmcm.stimulate.dialog.task.IDialogTask;

public interface IDialogEngine {
    void exec(@NonNull IDialogTask iDialogTask);
}
