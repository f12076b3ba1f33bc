/*
 * Base listener for ad view events whose hooks do nothing until a media-specific subclass
 * overrides them. It records the last error code, and it can map a downloaded image url to its
 * local file.
 */
package com.cmcm.ad.ui.logic.processor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.manager.model.DownloadState;
import com.cmcm.ad.manager.AdManager;
import com.cmcm.ad.ui.view.callback.AdViewEventListener;

public class AdProcessor implements AdViewEventListener {
    protected boolean resumed;
    /**
     * Holds the last code passed to onAdError; ImageProcessor shows it as a drawable resource when
     * it is nonzero.
     */
    protected int placeholderRes;
    protected Handler handler = new Handler(Looper.getMainLooper());

    // Returns the local file path for the url once its state is 3, otherwise null
    protected String parseImageUrl(String imageUrl) {
        String filePath = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            // A url with no progress record, or a record with no state, yields null.
            DownloadProgress downloadProgress = AdManager.getDownloadProgress(imageUrl);
            if (downloadProgress != null) {
                DownloadState downloadState = downloadProgress.getDownloadState();
                if (downloadState != null && downloadState.getState() == 3) {
                    filePath = downloadState.getFilePath();
                }
            }
        }
        return filePath;
    }

    @Override
    public void onAdError(int code) {
        placeholderRes = code;
    }

    @Override
    public void onAdDataReady(NativeAd adData) {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClose() {

    }

    public void onViewClicked(View view) {

    }

    @Override
    public void onAdClick() {

    }

    /**
     * Subclasses report whether both their ad data and their target views are set; the base has
     * neither, so it always answers false.
     */
    public boolean isReady() {
        return false;
    }
}
