/*
 * Holds the immutable settings for the coin-earning dialog, filled through the nested Builder and
 * read through IEarnCoinDialogConfig. Callers chain Builder setters in any order, then call
 * build(), which copies every builder field into the private constructor once. Later changes to
 * the builder do not affect a config already built. The type is fixed at EARN_COIN and the version
 * at NONE.
 */
package com.cmcm.stimulate.dialog.config.earncoin;

import android.content.Context;

import com.cmcm.stimulate.dialog.listener.EarnCoinDialogCallback;

public class EarnCoinDialogConfig implements IEarnCoinDialogConfig {
    private Context mContext;
    private EarnCoinDialogCallback mCallback;
    private boolean mIsShowAD;
    private boolean mIsShowDoubleBtn;
    private boolean mIsShowMoreTaskBtn;
    private int mCoins;
    private int mTotalCoins;
    private int mExchangeRate;
    private int mFrom;
    private int mActiveValue;
    private int mActiveAddition;

    /**
     * Reads the builder's package-private fields directly, so only build() can create an instance.
     */
    private EarnCoinDialogConfig(Builder builder) {
        mContext = builder.context;
        mCallback = builder.callback;
        mIsShowAD = builder.showAD;
        mIsShowDoubleBtn = builder.showDoubleBtn;
        mIsShowMoreTaskBtn = builder.showMoreTaskBtn;
        mCoins = builder.coins;
        mTotalCoins = builder.totalCoins;
        mExchangeRate = builder.exchangeRate;
        mFrom = builder.from;
        mActiveValue = builder.activeValue;
        mActiveAddition = builder.activeAddition;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * This is a constant, not a builder option, so every instance reports EARN_COIN however it was
     * built.
     */
    @Override
    public int getType() {
        return Type.EARN_COIN;
    }

    @Override
    public EarnCoinDialogCallback getCallback() {
        return mCallback;
    }

    /**
     * Fixed at NONE, and no builder option changes it.
     */
    @Override
    public int getVersion() {
        return Version.NONE;
    }

    @Override
    public boolean isShowAD() {
        return mIsShowAD;
    }

    @Override
    public boolean isShowDoubleBtn() {
        return mIsShowDoubleBtn;
    }

    /**
     * Backed by the builder's showMoreTaskBtn setter, whose name differs from this getter.
     */
    @Override
    public boolean isShowMoreTask() {
        return mIsShowMoreTaskBtn;
    }

    @Override
    public int getCoins() {
        return mCoins;
    }

    @Override
    public int getTotalCoins() {
        return mTotalCoins;
    }

    @Override
    public int getExchangeRate() {
        return mExchangeRate;
    }

    @Override
    public int getActiveValue() {
        return mActiveValue;
    }

    @Override
    public int getActiveAddition() {
        return mActiveAddition;
    }

    @Override
    public int getFrom() {
        return mFrom;
    }

    /**
     * Fields left unset keep Java defaults: false for the flags, 0 for the counts, rate, from and
     * active values, and null for context and callback. build() accepts them without checks. For
     * example, building with only coins(10) gives a config whose getTotalCoins() is 0 and
     * getCallback() is null.
     */
    public static final class Builder {
        Context context;
        boolean showAD;
        boolean showDoubleBtn;
        boolean showMoreTaskBtn;
        int coins;
        int totalCoins;
        int exchangeRate;
        int activeValue;
        int activeAddition;
        int from;
        EarnCoinDialogCallback callback;

        /**
         * Each setter overwrites the previous value and returns this, so a repeated call keeps
         * only the last value.
         */
        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder showAD(boolean showAD) {
            this.showAD = showAD;
            return this;
        }

        public Builder showDoubleBtn(boolean showDoubleBtn) {
            this.showDoubleBtn = showDoubleBtn;
            return this;
        }

        public Builder showMoreTaskBtn(boolean showBtn) {
            this.showMoreTaskBtn = showBtn;
            return this;
        }

        public Builder coins(int coins) {
            this.coins = coins;
            return this;
        }

        public Builder totalCoins(int totalCoins) {
            this.totalCoins = totalCoins;
            return this;
        }

        public Builder exchangeRate(int exchangeRate) {
            this.exchangeRate = exchangeRate;
            return this;
        }

        public Builder activeValue(int activeValue) {
            this.activeValue = activeValue;
            return this;
        }

        public Builder activeAddition(int activeAddition) {
            this.activeAddition = activeAddition;
            return this;
        }

        public Builder from(int from) {
            this.from = from;
            return this;
        }

        public Builder callback(EarnCoinDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * May be called more than once, and each call makes a new config from the builder's
         * current values.
         */
        public EarnCoinDialogConfig build() {
            return new EarnCoinDialogConfig(this);
        }
    }
}
