/*
 * Holds the settings for the error dialog variant that reports Type.ERROR with
 * Version.ERROR_WITH_AD, built through the nested Builder. build() passes the builder's context,
 * callback, origin code and message to the private constructor. None of these are checked, so an
 * unset message stays null and an unset from stays 0.
 */
package com.cmcm.stimulate.dialog.config.error;

import android.content.Context;

import com.cmcm.stimulate.dialog.listener.ErrorDialogWithADCallback;

public class ErrorDialogWithADConfig implements IErrorDialogWithADConfig {
    private Context mContext;
    private ErrorDialogWithADCallback mCallback;
    private int mFrom;
    private String mErrorMessage;

    private ErrorDialogWithADConfig(Builder builder) {
        mContext = builder.context;
        mCallback = builder.callback;
        mFrom = builder.from;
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
    public ErrorDialogWithADCallback getCallback() {
        return mCallback;
    }

    /**
     * Together with Type.ERROR, this constant is what separates this config from the task-entrance
     * error config.
     */
    @Override
    public int getVersion() {
        return Version.ERROR_WITH_AD;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Setters may be chained in any order. Each returns this, and a repeated call keeps only the
     * last value.
     */
    public static final class Builder {
        Context context;
        ErrorDialogWithADCallback callback;
        int from;
        String errorMessage;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder callback(ErrorDialogWithADCallback callback) {
            this.callback = callback;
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

        public ErrorDialogWithADConfig build() {
            return new ErrorDialogWithADConfig(this);
        }
    }
}
