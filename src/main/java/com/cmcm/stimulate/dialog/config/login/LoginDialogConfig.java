/*
 * Login dialog config that holds only a context. Its type is LOGIN, its version NONE and its
 * origin code 0.
 */
package com.cmcm.stimulate.dialog.config.login;

import android.content.Context;

import com.cmcm.stimulate.dialog.listener.IDialogCallback;

public class LoginDialogConfig implements ILoginDialogConfig {
    private Context mContext;

    private LoginDialogConfig(Builder builder) {
        mContext = builder.context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getFrom() {
        return 0;
    }

    @Override
    public int getType() {
        return Type.LOGIN;
    }

    /**
     * Always null, since the builder has no callback setter. Code that reads getCallback() from
     * this config must handle null.
     */
    @Override
    public IDialogCallback getCallback() {
        return null;
    }

    @Override
    public int getVersion() {
        return Version.NONE;
    }

    public static final class Builder {
        Context context;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Creates a new config from the builder's current context, which is null if context(...)
         * was never called.
         */
        public LoginDialogConfig build() {
            return new LoginDialogConfig(this);
        }
    }
}
