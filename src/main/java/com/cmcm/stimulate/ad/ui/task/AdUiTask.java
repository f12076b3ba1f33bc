/*
 * Holds one request to show an ad: the context, the ad, the container, the placement, the layout
 * version, the UI type, the show strategy and an optional callback. Instances come only from the
 * Builder. Its build method checks the input and fills in defaults, and then the private
 * constructor copies every field. No setters exist, so a task keeps the values it was built with.
 * getTaskName returns the show name whatever the builder was given.
 */
package com.cmcm.stimulate.ad.ui.task;

import android.content.Context;
import android.view.ViewGroup;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.stimulate.ad.ui.factory.IAdUiFactory;

/**
 * 表示一个广告显示任务
 */
public class AdUiTask implements IAdUiTask {

    private String mFrom;
    private int mUiVersion;
    private Context mContext;
    private int mUiType;
    private int mShowStrategy;
    private NativeAd mAd;
    private ViewGroup mContainer;
    private AdCallback mCallback;

    /**
     * Runs only after checkArgument, so from is never null here and uiVersion is at least 1.
     */
    private AdUiTask(Builder builder) {
        mContext = builder.context;
        mFrom = builder.from;
        mUiType = builder.uiType;
        mAd = builder.ad;
        mContainer = builder.container;
        mShowStrategy = builder.showStrategy;
        mCallback = builder.callback;
        mUiVersion = builder.uiVersion;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getTaskName() {
        return AdUiTaskName.SHOW;//默认固定
    }

    @Override
    public NativeAd getAd() {
        return mAd;
    }

    @Override
    public ViewGroup getContainer() {
        return mContainer;
    }

    @Override
    public int getUiType() {
        return mUiType;
    }

    @Override
    public String getFrom() {
        return mFrom;
    }

    @AdUiShowStrategy
    @Override
    public int getShowStrategy() {
        return mShowStrategy;
    }

    @Override
    public AdCallback getCallback() {
        return mCallback;
    }

    @Override
    public int getUiVersion() {
        return mUiVersion;
    }

    public static final class Builder {
        private Context context;
        private NativeAd ad;
        private ViewGroup container;
        private AdCallback callback;
        private String from;
        /**
         * Defaults: layout version 1, big-card type and ratio strategy. A builder given only
         * context, ad and container therefore yields a version-1 big card in ratio mode.
         */
        private int uiVersion = 1;
        private int uiType = AdUiType.BIGCARD;
        private int showStrategy = AdUiShowStrategy.RATIO;

        public Builder() {
        }

        public Builder context(Context val) {
            context = val;
            return this;
        }

        public Builder ad(NativeAd val) {
            ad = val;
            return this;
        }

        public Builder container(ViewGroup val) {
            container = val;
            return this;
        }

        public Builder uiVersion(@IAdUiFactory.Version int val) {
            uiVersion = val;
            return this;
        }

        public Builder from(@AdUiTaskFrom String val) {
            from = val;
            return this;
        }

        public Builder uiType(@AdUiType int val) {
            uiType = val;
            return this;
        }

        public Builder showStrategy(@AdUiShowStrategy int val) {
            showStrategy = val;
            return this;
        }

        public Builder callback(AdCallback val) {
            callback = val;
            return this;
        }

        public AdUiTask build() {
            checkArgument();
            return new AdUiTask(this);
        }

        /**
         * Throws IllegalArgumentException when context, container or ad is missing; the callback
         * may stay null. A missing from becomes NONE, and a uiVersion of 0 or less becomes 1, so
         * uiVersion(-2) builds a task that reports version 1. uiType and showStrategy are not
         * range-checked.
         */
        private void checkArgument() {
            if (context == null || container == null || ad == null) {
                throw new IllegalArgumentException("context container ad not null");
            }
            if (from == null) {
                from = AdUiTaskFrom.NONE;
            }

            if (uiVersion <= 0) {
                uiVersion = 1;
            }
        }
    }
}
