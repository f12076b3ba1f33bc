/*
 * Runs dialog tasks by name: exec handles only the name "show", and any other name is ignored.
 */
package com.cmcm.stimulate.dialog.engine;

import android.support.annotation.NonNull;

import com.cmcm.stimulate.dialog.factory.DialogFactory;
import com.cmcm.stimulate.dialog.task.IDialogTask;
import com.cmcm.stimulate.giftad.NoDoubleClickUtils;

public class DialogEngine implements IDialogEngine {

    @Override
    public void exec(@NonNull IDialogTask iDialogTask) {
        switch (iDialogTask.getTaskName()) {
            case "show":
                execShowTask(iDialogTask);
                break;
        }
    }

    private void execShowTask(IDialogTask iDialogTask) {
        // A dialog is built and shown only when isDoubleClick reports false; otherwise the task is
        // silently dropped.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            new DialogFactory().createDialog(iDialogTask.getDialogConfig()).show();
        }
    }
}
