/*
 * Shows an ad's cover image in an ImageView by first setting a placeholder drawable and then
 * starting an asynchronous load. The loader used depends on the view's concrete type.
 */
package com.cmcm.ad.ui.logic.processor;

import android.text.TextUtils;
import android.widget.ImageView;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.bitmapcache.AsyncImageView;
import com.cmcm.ad.ui.bitmapcache.ImageLoaderManager;
import com.cmcm.ad.ui.view.widget.AdRatioImageView;

public class ImageProcessor extends AdProcessor {
    protected NativeAd adData;
    public ImageView imageView;

    @Override
    public void onAdDataReady(NativeAd adData) {
        this.adData = adData;
        if (isReady()) {
            String imageUrl = adData.getAdCoverImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                if (imageView != null) {
                    if (imageView instanceof AsyncImageView) {
                        AsyncImageView asyncImageView = (AsyncImageView) imageView;
                        // A nonzero code from onAdError replaces the default placeholder; when no
                        // error has been recorded, the stock holder drawable is shown.
                        if (placeholderRes != 0) {
                            asyncImageView.setImageResource(placeholderRes);
                        } else {
                            asyncImageView.setImageResource(R.drawable.new_item_holder);
                        }
                        // AsyncImageView fetches the url itself, while AdRatioImageView is handed
                        // to the shared ImageLoaderManager; any other ImageView subtype gets
                        // neither a placeholder nor the image.
                        asyncImageView.loadImage(imageUrl);
                    } else if (imageView instanceof AdRatioImageView) {
                        AdRatioImageView ratioImage = (AdRatioImageView) imageView;
                        if (placeholderRes != 0) {
                            ratioImage.setImageResource(placeholderRes);
                        } else {
                            ratioImage.setImageResource(R.drawable.new_item_holder);
                        }
                        ImageLoaderManager.getInstance().displayImage(ratioImage, imageUrl);
                    }
                }
            }
        }
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Both must be set, so if setImageView is called after the data arrives, onAdDataReady has to
     * run again before anything is shown.
     */
    @Override
    public boolean isReady() {
        return (adData != null && imageView != null);
    }
}
