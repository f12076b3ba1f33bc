/*
 * Prepares a view for a unified native ad: as soon as it is constructed, it hides the supplied
 * image views and adds a MediaView to the media container. Close resumes, and click destroys, the
 * NativeUnifiedADData carried by the constructor's ad. Each data-ready call trims the last child
 * of the root NativeAdContainer.
 */
package com.cmcm.ad.ui.logic.processor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcm.ad.R;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.GdtAdBean;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.bitmapcache.AsyncImageView;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class NativeUnifiedAdProcessor extends AdProcessor {
    private NativeAd adData;
    private BaseCmAdView adView;
    private RelativeLayout mediaContainer;
    private LinearLayout hiddenLayout;
    private ImageView hiddenImage;
    private AsyncImageView hiddenAsyncImage;

    public NativeUnifiedAdProcessor(NativeAd adData, BaseCmAdView adView,
                                    RelativeLayout mediaContainer, LinearLayout hiddenLayout,
                                    ImageView hiddenImage, AsyncImageView hiddenAsyncImage) {
        this.adView = adView;
        this.adData = adData;
        this.mediaContainer = mediaContainer;
        this.hiddenLayout = hiddenLayout;
        this.hiddenImage = hiddenImage;
        this.hiddenAsyncImage = hiddenAsyncImage;
        // Each construction adds one more MediaView, all with the same id, so reusing one
        // mediaContainer across instances stacks them.
        setupViews();
    }

    private void setupViews() {
        if (hiddenLayout != null) {
            hiddenLayout.setVisibility(View.GONE);
        }
        if (hiddenImage != null) {
            hiddenImage.setVisibility(View.GONE);
        }
        if (hiddenAsyncImage != null) {
            hiddenAsyncImage.setVisibility(View.GONE);
        }

        if (mediaContainer != null) {
            MediaView mediaView = new MediaView(mediaContainer.getContext());
            mediaView.setId(R.id.ad_gdt_media_view);
            mediaContainer.addView(mediaView);
        }
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
        if (adData != null) {
            // Uses the ad passed to the constructor, which onAdDataReady never replaces; the casts
            // require a GdtAdBean carrying a NativeUnifiedADData extra.
            NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) ((GdtAdBean) adData).getGdtAd().getExtra();
            nativeUnifiedADData.resume();
        }
    }

    @Override
    public void onAdClick() {
        super.onAdClick();
        if (adData != null) {
            NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) ((GdtAdBean) adData).getGdtAd().getExtra();
            nativeUnifiedADData.destroy();
        }
    }

    @Override
    public void onAdDataReady(NativeAd nativeAd) {
        // The base hook is empty, so no image is loaded here; only the container trimming below
        // runs.
        super.onAdDataReady(nativeAd);
        if (adView != null && adView.getView() instanceof NativeAdContainer) {
            NativeAdContainer adContainer = (NativeAdContainer) adView.getView();
            int count = adContainer.getChildCount();
            // At least one child is kept: two children drop to one, and a single child is left
            // alone.
            if (count > 1) {
                adContainer.removeViewAt(count - 1);
            }
        }
    }
}
