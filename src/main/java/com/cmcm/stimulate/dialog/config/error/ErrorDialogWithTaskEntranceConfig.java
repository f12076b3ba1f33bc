/*
 * Holds the settings for the error dialog variant that carries a list of task entries, reporting
 * Type.ERROR with Version.ERROR_WITH_TASK_ENTRANCE. The nested Builder collects a context,
 * callback, task list, origin code and message. build() hands them to the private constructor
 * without checks.
 */
package com.cmcm.stimulate.dialog.config.error;

import android.content.Context;

import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;
import com.cmcm.stimulate.dialog.listener.ErrorDialogWithTaskEntranceCallback;

import java.util.List;

public class ErrorDialogWithTaskEntranceConfig implements IErrorDialogWithTaskEntranceConfig {
    private Context mContext;
    private List<TypeEarnCoinDialogTaskBean.Task> mTaskBeans;
    private int mFrom;
    private ErrorDialogWithTaskEntranceCallback mCallback;
    private String mErrorMessage;

    private ErrorDialogWithTaskEntranceConfig(Builder builder) {
        mContext = builder.context;
        // Stores the caller's list reference, not a copy, so later changes to that list show
        // through getTaskBeans().
        mTaskBeans = builder.taskBeans;
        mFrom = builder.from;
        mCallback = builder.callback;
        mErrorMessage = builder.errorMessage;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getFrom() {
        return mFrom;
    }

    @Override
    public int getType() {
        return Type.ERROR;
    }

    @Override
    public ErrorDialogWithTaskEntranceCallback getCallback() {
        return mCallback;
    }

    /**
     * Separates this config from ErrorDialogWithADConfig, which shares Type.ERROR.
     */
    @Override
    public int getVersion() {
        return Version.ERROR_WITH_TASK_ENTRANCE;
    }

    /**
     * Returns null when the builder's taskBeans(...) was never called; otherwise returns the
     * stored list itself, which may be empty.
     */
    @Override
    public List<TypeEarnCoinDialogTaskBean.Task> getTaskBeans() {
        return mTaskBeans;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Unset fields keep Java defaults: null for references and 0 for from. Setters chain in any
     * order, and a repeated call keeps the last value.
     */
    public static final class Builder {
        Context context;
        List<TypeEarnCoinDialogTaskBean.Task> taskBeans;
        int from;
        ErrorDialogWithTaskEntranceCallback callback;
        String errorMessage;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder callback(ErrorDialogWithTaskEntranceCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder taskBeans(List<TypeEarnCoinDialogTaskBean.Task> list) {
            this.taskBeans = list;
            return this;
        }

        public Builder from(int from) {
            this.from = from;
            return this;
        }

        public Builder errorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        /**
         * Each call makes a new config that shares the same list reference as the builder.
         */
        public ErrorDialogWithTaskEntranceConfig build() {
            return new ErrorDialogWithTaskEntranceConfig(this);
        }
    }
}
