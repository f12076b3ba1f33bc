/*
 * Minimal config for the fortune dialog. The Builder sets only a context and a callback, while the
 * type is fixed at FORTUNE, the version at NONE and the origin code at 0.
 */
package com.cmcm.stimulate.dialog.config.fortune;

import android.content.Context;

import com.cmcm.stimulate.dialog.listener.IFortuneDialogCallback;

public class FortuneDialogConfig implements IFortuneDialogConfig {
    private Context mContext;
    private IFortuneDialogCallback mCallback;

    private FortuneDialogConfig(Builder builder) {
        mContext = builder.context;
        mCallback = builder.callback;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * There is no builder option for an origin code here, so every instance returns 0.
     */
    @Override
    public int getFrom() {
        return 0;
    }

    @Override
    public int getType() {
        return Type.FORTUNE;
    }

    @Override
    public IFortuneDialogCallback getCallback() {
        return mCallback;
    }

    @Override
    public int getVersion() {
        return Version.NONE;
    }

    public static final class Builder {
        Context context;
        IFortuneDialogCallback callback;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder callback(IFortuneDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Neither field is checked, so an unset callback makes getCallback() return null.
         */
        public FortuneDialogConfig build() {
            return new FortuneDialogConfig(this);
        }
    }
}
