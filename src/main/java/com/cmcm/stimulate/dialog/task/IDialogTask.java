/*
 * Contract for a dialog task: a name limited to the DialogTaskName constants, plus the config to
 * show.
 */
package com.cmcm.stimulate.dialog.task;

import com.cmcm.stimulate.dialog.config.IDialogConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * task基接口
 */
public interface IDialogTask {
    @DialogTaskName
    String getTaskName();

    IDialogConfig getDialogConfig();

    @Retention(RetentionPolicy.CLASS)
    @interface DialogTaskName {
        String SHOW = "show";
    }
}
