package com.cmcm.ad.data.dataProvider.adlogic.network;

import com.cmcm.ad.data.listener.AdListListener;

/**
 * A loader that fetches a batch of ads of one network on request and reports through a list
 * callback.
 */
public abstract class AdLoaderBase {

    protected AdListListener.ListCallback adCallback;
    protected int maxCount;
    protected int imgWidth;

    public void setAdCallback(AdListListener.ListCallback callback) {
        this.adCallback = callback;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public abstract void loadAd();
}
