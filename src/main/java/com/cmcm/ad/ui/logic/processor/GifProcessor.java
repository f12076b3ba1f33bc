/*
 * Plays an ad's locally cached GIF in a GifImageView and uses the view's tag to remember which
 * file is showing, so a repeated bind reuses the current drawable instead of decoding again.
 * onAdShow stops playback and onAdClose starts it. onAdClick stops, recycles and detaches the
 * drawable. Nothing is drawn until both the data and the view are set.
 */
package com.cmcm.ad.ui.logic.processor;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.util.ImageUtils;
import com.cmcm.ad.ui.view.widget.GifImageView;

import pl.droidsonroids.gif.GifDrawable;

public class GifProcessor extends AdProcessor {
    protected GifImageView gifView;
    private NativeAd adData;
    private GifDrawable gifDrawable;
    private int loopCount = 65535;

    @Override
    public void onAdDataReady(NativeAd adData) {
        this.adData = adData;
        if (isReady()) {
            String url = adData.getLocalCachedResourcePath();
            if (!TextUtils.isEmpty(url)) {
                // The file is already showing, so the existing drawable is kept and is restarted
                // only if it had stopped.
                if (url.equals(gifView.getTag())) {
                    Drawable drawable = gifView.getDrawable();
                    if (drawable != null && (drawable instanceof GifDrawable)) {
                        gifDrawable = (GifDrawable) drawable;
                        if (!gifDrawable.isPlaying()) {
                            onAdClose();
                        }
                    }
                } else {
                    try {
                        // Releases any previous drawable and clears the view's tag before the new
                        // file is decoded.
                        onAdClick();
                        gifDrawable = new GifDrawable(url);
                        gifView.setImageDrawable(gifDrawable);
                        gifView.setTag(url);
                        // Counts above 65535 are clamped, so setLoopCount(70000) gives 65535
                        // loops; smaller values, including zero or negatives, pass through
                        // unchanged.
                        if (loopCount > 65535) {
                            gifDrawable.setLoopCount(65535);
                        } else {
                            gifDrawable.setLoopCount(loopCount);
                        }
                        gifDrawable.start();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // If decoding or playback setup fails, the static cover image is loaded
                        // into the same view instead.
                        ImageUtils.loadImage(adData.getAdCoverImageUrl(), gifView);
                    }
                }
            }
        }
    }

    @Override
    public void onAdShow() {
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    @Override
    public void onAdClose() {
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    @Override
    public void onAdClick() {
        if (gifDrawable != null) {
            gifDrawable.stop();
            // Recycling frees the decoded frames, so the drawable cannot be restarted; because the
            // tag is also cleared, the next bind decodes the file again.
            gifDrawable.recycle();
            gifDrawable = null;
            if (gifView != null) {
                gifView.setImageDrawable(null);
                gifView.setTag(null);
            }
        }
    }

    public void resetGif() {
        if (gifDrawable != null) {
            gifDrawable.reset();
        }
    }

    public void setGifView(GifImageView gifView) {
        this.gifView = gifView;
    }

    @Override
    public boolean isReady() {
        return (adData != null && gifView != null);
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
