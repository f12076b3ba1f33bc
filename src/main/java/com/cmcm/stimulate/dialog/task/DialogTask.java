/*
 * Task that carries one dialog config and is created through its nested Builder. Its task name is
 * always the SHOW constant.
 */
package com.cmcm.stimulate.dialog.task;

import com.cmcm.stimulate.dialog.config.IDialogConfig;

/**
 * 用于执行弹窗功能的TASK实体类
 */
public class DialogTask implements IDialogTask {

    private IDialogConfig mConfig;

    public DialogTask(Builder builder) {
        this.mConfig = builder.config;
    }

    @Override
    public String getTaskName() {
        return DialogTaskName.SHOW;
    }

    @Override
    public IDialogConfig getDialogConfig() {
        return mConfig;
    }

    /**
     * Collects the config before build is called. If dialogConfig is never called, the built task
     * returns a null config.
     */
    public static final class Builder {
        IDialogConfig config;
        public Builder() {
        }

        public Builder dialogConfig(IDialogConfig config) {
            this.config = config;
            return this;
        }

        public DialogTask build() {
            return new DialogTask(this);
        }
    }

}
