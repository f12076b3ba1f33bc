/*
 * Video splash processor that adds a cover image and video sizing on top of SplashVideoLogic.
 * setAdData decodes the cover image on a background thread, posts it to the cover ImageView on the
 * main thread, then passes the ad to the superclass. setVideoView sizes the video to the screen
 * width at a fixed 720:404 ratio below a top margin. Both video and image paths are resolved
 * through CommandUtils.
 */
package com.cmcm.ad.ui.logic.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.data.util2.CommandUtils;
import com.cmcm.ad.ui.util.AdBackgroundThread;
import com.cmcm.ad.ui.util.BitmapUtils;
import com.cmcm.ad.ui.view.callback.AdResPrepareListener;
import com.cmcm.ad.ui.view.widget.FixedTextureVideoView;

/**
 * 开机页视频
 */

public class VideoAdProcessor extends SplashVideoLogic {
    private Bitmap coverBitmap;
    private ImageView coverView;

    @Override
    public void setAdData(NativeAd ad, AdResPrepareListener listener) {
        // The cover decode starts before super.setAdData, so the cover may appear before or after
        // the video is prepared. A null ad or an empty resolved path skips the cover.
        if (ad != null) {
            final String coverUrl = resolveImageUrl(ad, ad.getAdCoverImageUrl());
            if (!TextUtils.isEmpty(coverUrl)) {
                AdBackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        coverBitmap = BitmapUtils.decodeFileWithDefaultDensity(coverUrl);
                        showCoverBitmap();
                    }
                });
            }
        }
        super.setAdData(ad, listener);
    }

    private void showCoverBitmap() {
        // Skipped if the cover view was not set when decoding finished, so call setCoverView
        // before setAdData to be sure the cover appears.
        if (coverBitmap != null && coverView != null) {
            // Decoding ran on a background thread, so the ImageView update is posted to the main
            // looper.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    coverView.setImageBitmap(coverBitmap);
                }
            });
        }
    }

    @Override
    public void onAdDataReady(NativeAd ad) {
        super.onAdDataReady(ad);
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
    }

    @Override
    public void onAdShow() {
        super.onAdShow();
    }

    @Override
    public void onAdClick() {
        super.onAdClick();
    }

    @Override
    public void bindView(View adView) {
        super.bindView(adView);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return super.onError(mp, what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
    }

    @Override
    public void onProgress(int value, int length) {
        super.onProgress(value, length);
    }

    @Override
    public void setVideoView(FixedTextureVideoView videoView) {
        super.setVideoView(videoView);
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        if (videoView != null && context != null) {
            // For example, a 1080 px screen gives 1080*404/720 = 606 px of height. The -1 width is
            // MATCH_PARENT.
            int height = scaleVideoHeight(getScreenWidth(context));
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(-1, height);
            videoParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.hs_ad_margin_top), 0, 0);
            videoView.setLayoutParams(videoParams);
        }
    }

    /**
     * Integer arithmetic truncates, for example 1000*404/720 = 561.
     */
    private int scaleVideoHeight(int currentWith) {
        return currentWith * 404 / 720;
    }

    public void setCoverView(ImageView coverView) {
        this.coverView = coverView;
    }

    private int getScreenWidth(Context context) {
        // Returns 0 when the context, window manager or display is missing, which also makes the
        // video height 0.
        if (context == null) {
            return 0;
        }

        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (wm == null) {
            return 0;
        }

        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return 0;
        }

        return display.getWidth();
    }

    @Override
    protected String getLocalVideoPath(NativeAd ad,String videoResourceUrl){
        return CommandUtils.getStringFromCommand(ad,videoResourceUrl);
    }

    /**
     * The cover path is resolved from the ad and the raw URL through CommandUtils, and the
     * resolved string is what gets decoded.
     */
    protected String resolveImageUrl(NativeAd ad, String imageUrl){
        return CommandUtils.getStringFromCommand(ad,imageUrl);
    }
}
