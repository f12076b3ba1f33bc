/*
 * Prepares an animated GIF splash ad. setAdData opens the cached file as a GifDrawable on the
 * calling thread, starts it looping, pushes size values to a SplashAdView callback and signals
 * ready, or reports an error. onAdDataReady then puts the drawable into the bound GifImageView at
 * the computed height and starts the progress countdown. The height calculations follow the static
 * image processor but read the drawable's intrinsic size instead of bitmap dimensions.
 */
package com.cmcm.ad.ui.logic.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.data.cache.config.prefs.SplashAdPrefs;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.ad.ui.util.ScreenUtils2;
import com.cmcm.ad.ui.view.SplashAdView;
import com.cmcm.ad.ui.view.callback.AdResPrepareListener;
import com.cmcm.ad.ui.view.widget.CircleProgressView;
import com.cmcm.ad.ui.view.widget.GifImageView;
import com.cmcm.ad.utils.DeviceInfo;

import pl.droidsonroids.gif.GifDrawable;

public class GifAdProcessor extends BaseSplashProcessor {
    /** gif 开机页，上下边距 dp */
    private final int marginDp = 70;
    private GifImageView gifView;
    private GifDrawable gifDrawable;

    private CircleProgressView progressView;
    @Override
    public void setAdData(NativeAd ad, AdResPrepareListener listener) {
        super.setAdData(ad, listener);
        // Reports 10000 for a null ad and 10002 for an empty cached path, and returns before any
        // drawable is created.
        if (ad == null) {
            reportError(10000);
            return;
        }
        String filePath = ad.getLocalCachedResourcePath();
        if(TextUtils.isEmpty(filePath)){
            reportError(10002);
            return;
        }
        // Any Throwable while opening, starting or measuring the drawable, such as from a missing
        // or undecodable file, prints its trace and reports 10003.
        try {
            gifDrawable = new GifDrawable(filePath);
            // 0xFFFF sets a loop count of 65535.
            gifDrawable.setLoopCount(0xFFFF);
            gifDrawable.start();
            // The size values are pushed synchronously before notifyAdReady queues its callback,
            // so the SplashAdView already has them when the ready notification runs.
            applyGifSizes(gifDrawable);
            notifyAdReady();
        }catch (Throwable e) {
            e.printStackTrace();
            reportError(10003);
        }
    }
    @Override
    public void onAdDataReady(NativeAd ad) {
        // Returns with no error until a drawable exists, a view is bound and a context is
        // available.
        if(gifDrawable == null || gifView == null || AdServiceLocator.getSdk().getAppInfo().getContext() == null){
            return;
        }
        showGif(gifView, gifDrawable);
        startCountdown();
    }

    public void applyGifSizes(GifDrawable drawable){
        // Has an effect only when the callback is a SplashAdView. The resolution string is
        // formatted from the drawable's intrinsic width and height.
        if(adCallback != null && adCallback instanceof SplashAdView){
            ((SplashAdView)adCallback).setAdImgHeight(computeImageHeight(drawable));
            ((SplashAdView)adCallback).setAdBannerHeight(computeBannerHeight(drawable));
            ((SplashAdView)adCallback).setBitmapResolution(ScreenUtils2.formatSize(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight()));
        }
    }

    public void showGif(GifImageView gifView, GifDrawable gifDrawable){
        if(gifView == null || gifDrawable == null)
            return;

        this.gifView.setImageDrawable(this.gifDrawable);
        // Sets full-parent width and the computed height, then starts the drawable again after it
        // is attached to the view.
        this.gifView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, computeImageHeight(this.gifDrawable)));
        this.gifDrawable.start();
    }

    @Override
    public void onAdClick() {
        // The superclass call does nothing here. The view is released only if one was bound.
        super.onAdClick();
        if (gifView != null) {
            gifView.release();
        }
    }

    @Override
    public void bindView(View view){
        super.bindView(view);
    }
    private void loadGifFile(String mAppIconFile) {
        try {
            gifView.setGitFilePath(mAppIconFile);
            startGif();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startGif() {
        if (gifView.isStopped()) {
            notifyAdReady();
        } else {
            reportError(10003);
        }
    }

    public void setGifView(GifImageView gifView) {
        this.gifView = gifView;
    }

    private void startCountdown() {
        if (progressView == null) {
            return;
        }
        // Same rule as the image processor: a stored value of zero or less falls back to 3
        // seconds, which is converted to milliseconds.
        int seconds = SplashAdPrefs.getShowTimes();
        if (seconds <= 0) {
            seconds = 3;
        }
        progressView.startCountdown(seconds * 1000);
    }

    public void setProgressView(CircleProgressView progressView) {
        this.progressView = progressView;
    }


    private int computeScaledHeight(GifDrawable drawable){
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        if(context == null)return 0;
        // For example, a 1080 px screen and a 540x960 GIF give 1080/540*960 = 1920 px. Returns 0
        // without a context.
        return Math.round(((float)ScreenUtils.getScreenWidth(context)) / drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight());
    }
    public int computeImageHeight(GifDrawable drawable){
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        if(context == null){
            return 0;
        }
        int realHeight = computeScaledHeight(drawable);

        int allMarginHeight = ScreenUtils.dipToPixelRounded(context, marginDp);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // This is the space left after the status bar and 70 dp of margin. A taller scaled height
        // is clamped to it, because dividing and multiplying by the intrinsic height cancels out.
        int availableSpace = screenHeight - (allMarginHeight + DeviceInfo.getStatusBarHeight(context));
        if(realHeight > availableSpace){
            realHeight = Math.round(((float)availableSpace) / drawable.getIntrinsicHeight() * drawable.getIntrinsicHeight());
        }
        return realHeight;
    }

    public int computeBannerHeight(GifDrawable drawable){
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        if(context == null || drawable == null){
            return 0;
        }
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // The banner gets the screen height minus the status bar and the image height, for example
        // 2340 - (72 + 1920) = 348 px. Returns 0 without a context or drawable.
        int availableSpace = screenHeight - (DeviceInfo.getStatusBarHeight(context) + computeImageHeight(drawable));
        return availableSpace;
    }
    @Override
    public void setAdCallback(AdView2 adCallback) {
        this.adCallback = adCallback;
    }
}
