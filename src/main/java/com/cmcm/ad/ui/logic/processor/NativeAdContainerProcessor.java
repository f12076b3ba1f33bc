/*
 * Extends the cover-image processor for ads whose root view is a NativeAdContainer. After each
 * bind it trims the container's last child. It resumes the underlying NativeUnifiedADData on close
 * and destroys it on click.
 */
package com.cmcm.ad.ui.logic.processor;

import com.cmcm.ad.data.dataProvider.adlogic.adBean.GdtAdBean;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class NativeAdContainerProcessor extends ImageProcessor {
    private BaseCmAdView adView;

    public NativeAdContainerProcessor(BaseCmAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
        if (adData != null) {
            // The ad must be a GdtAdBean whose wrapped ad carries a NativeUnifiedADData extra, or
            // the casts throw ClassCastException.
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
        super.onAdDataReady(nativeAd);
        if (adView != null && adView.getView() instanceof NativeAdContainer) {
            NativeAdContainer adContainer = (NativeAdContainer) adView.getView();
            int count = adContainer.getChildCount();
            // At least one child is kept: with three children the view at index 2 is removed,
            // leaving two, and each call removes at most one.
            if (count > 1) {
                adContainer.removeViewAt(count - 1);
            }
        }
    }
}
