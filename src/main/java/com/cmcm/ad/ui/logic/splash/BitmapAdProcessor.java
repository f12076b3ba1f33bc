/*
 * Prepares a static image splash ad. setAdData decodes the cached image file on a background
 * thread, pushes the computed image height, banner height and resolution to a SplashAdView
 * callback, then signals ready or error. When the host later calls onAdDataReady, the bitmap is
 * shown in the bound ImageView at the computed height and the progress view starts counting down.
 * If the ImageView or the callback is not set by then, that step is skipped; a missing progress
 * view skips only the countdown.
 */
package com.cmcm.ad.ui.logic.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.data.cache.config.prefs.SplashAdPrefs;
import com.cmcm.ad.ui.util.AdBackgroundThread;
import com.cmcm.ad.ui.util.BitmapUtils;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.ad.ui.util.ScreenUtils2;
import com.cmcm.ad.ui.view.SplashAdView;
import com.cmcm.ad.ui.view.callback.AdResPrepareListener;
import com.cmcm.ad.ui.view.widget.CircleProgressView;
import com.cmcm.ad.utils.DeviceInfo;

/**
 * 非动画，商业化图片开机页
 */

public class BitmapAdProcessor extends BaseSplashProcessor {
    private ImageView imageView;
    private Bitmap bitmap;
    private CircleProgressView progressView;

    /** common 开机页，上下边距 dp */
    private final int marginDp = 70;

    /**
     * Reports 10000 for a null ad and 10002 for an empty cached path. Otherwise decoding runs off
     * the calling thread, and applyBitmap reports the outcome later.
     */
    @Override
    public void setAdData(final NativeAd ad, AdResPrepareListener listener) {
        super.setAdData(ad, listener);
        if (ad == null) {
            reportError(10000);
        } else {
            final String path = ad.getLocalCachedResourcePath();
            if (TextUtils.isEmpty(path)) {
                reportError(10002);
            } else {
                // 解码图片
                AdBackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = BitmapUtils.decodeFileWithDefaultDensity(path);
                        applyBitmap();
                    }
                });
            }

        }
    }

    /**
     * Runs on the background thread: it calls the SplashAdView setters there, while the ready and
     * error calls go through the base class main-thread handler. A null decode result reports
     * 10003.
     */
    private void applyBitmap(){
        if(bitmap != null){
            if (adCallback != null && adCallback instanceof SplashAdView) {
                ((SplashAdView)adCallback).setAdImgHeight(computeImageHeight(bitmap));
                ((SplashAdView)adCallback).setAdBannerHeight(computeBannerHeight(bitmap));
                ((SplashAdView)adCallback).setBitmapResolution(ScreenUtils2.formatSize(bitmap.getWidth(),
                        bitmap.getHeight()));
            }
            notifyAdReady();
        }else{
            reportError(10003);
        }
    }

    @Override
    public void onAdDataReady(NativeAd ad) {
        // 如果外部有倒计时，则在此开始倒计时
        if(bitmap == null || imageView == null || adCallback == null || AdServiceLocator.getSdk().getAppInfo().getContext() == null){
            return;
        }
        showBitmap(bitmap, imageView);
        startCountdown();
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClose() {
    }

    @Override
    public void onAdClick() {
        if (bitmap != null) {
            // The bitmap is detached from the ImageView before it is recycled, so the view no
            // longer holds the recycled bitmap.
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
            bitmap.recycle();
        }
    }
    @Override
    public void bindView(View view){
        super.bindView(view);
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
    private void startCountdown() {
        if (progressView == null) {
            return;
        }
        // The duration comes from preferences in seconds. Zero or a negative value falls back to
        // 3, which becomes 3000 ms for the countdown.
        int seconds = SplashAdPrefs.getShowTimes();
        if (seconds <= 0) {
            seconds = 3;
        }
        progressView.startCountdown(seconds * 1000);
    }

    public void setProgressView(CircleProgressView progressView) {
        this.progressView = progressView;
    }


    public void showBitmap(Bitmap bitmap, ImageView imageView) {
        if (imageView == null || bitmap == null)
            return;

        imageView.setImageBitmap(this.bitmap);
        // The width fills the parent, and the height is computeImageHeight of the given bitmap.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, computeImageHeight(bitmap)));
    }

    private int computeScaledHeight(Bitmap bitmap){
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        if(context == null)return 0;
        // Scales the bitmap to full screen width while keeping its aspect ratio. For example, a
        // 1080 px screen and a 720x1280 bitmap give 1080/720*1280 = 1920 px. Returns 0 without a
        // context.
        return Math.round(((float)ScreenUtils.getScreenWidth(context)) / bitmap.getWidth() * bitmap.getHeight());
    }
    public int computeImageHeight(Bitmap bitmap){
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        if(context == null){
            return 0;
        }
        int realHeight = computeScaledHeight(bitmap);

        int allMarginHeight = ScreenUtils.dipToPixelRounded(context, marginDp);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // The available space is the screen height minus 70 dp and the status bar. For example, a
        // 2340 px screen at 3x density (70 dp = 210 px) with a 72 px status bar leaves 2058 px, so
        // a scaled height of 1920 stays as it is.
        int availableSpace = screenHeight - (allMarginHeight + DeviceInfo.getStatusBarHeight(context));
        if(realHeight > availableSpace){
            // Dividing and multiplying by the same bitmap height cancels out after rounding, so
            // any taller height is clamped to availableSpace.
            realHeight = Math.round(((float)availableSpace) / bitmap.getHeight() * bitmap.getHeight());
        }
        return realHeight;
    }

    public int computeBannerHeight(Bitmap bitmap){
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        if(context == null || bitmap == null){
            return 0;
        }
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // The banner gets whatever height is left under the status bar and the image. With the
        // numbers above, 2340 - (72 + 1920) = 348 px. Returns 0 without a context or bitmap.
        int availableSpace = screenHeight - (DeviceInfo.getStatusBarHeight(context) + computeImageHeight(bitmap));
        return availableSpace;
    }
}
