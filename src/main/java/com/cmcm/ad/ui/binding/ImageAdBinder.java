/*
 * Shows an ad's image URL in an ImageView. A placeholder is set first, then the image is loaded in
 * a way that depends on the view's type; any other ImageView type gets nothing.
 */
package com.cmcm.ad.ui.binding;

import android.text.TextUtils;
import android.widget.ImageView;

import com.cmcm.ad.R;
import com.cmcm.ad.sdk.config.ConfigReader;
import com.cmcm.ad.ui.bitmapcache.AsyncImageView;
import com.cmcm.ad.ui.bitmapcache.ImageLoaderHolder;
import com.cmcm.ad.ui.view.widget.AdRatioImageView;

public class ImageAdBinder extends AdViewBinder {
	public ImageView imageView;
	private ConfigReader adData;

	@Override
	public void bind(ConfigReader data) {
		this.adData = data;
		if (canBind()) {
			String url = data.getImageUrl();
			if (TextUtils.isEmpty(url) || imageView == null) {
				return;
			}

			if (imageView instanceof AsyncImageView) {
				AsyncImageView asyncImageView = (AsyncImageView) imageView;
				// A resource id of 0 means no placeholder was set, so the default holder drawable
				// is used.
				if (placeholderResId != 0) {
					asyncImageView.setImageResource(placeholderResId);
				} else {
					asyncImageView.setImageResource(R.drawable.new_item_holder);
				}
				((AsyncImageView) imageView).loadImage(url);
			} else if (imageView instanceof AdRatioImageView) {
				AdRatioImageView ratioImageView = (AdRatioImageView) imageView;
				if (placeholderResId != 0) {
					ratioImageView.setImageResource(placeholderResId);
				} else {
					ratioImageView.setImageResource(R.drawable.new_item_holder);
				}
				// AdRatioImageView has no loader of its own, so the shared ImageLoaderHolder
				// instance fetches the URL into it.
				ImageLoaderHolder.getInstance().loadImage(ratioImageView, url);
			}
		}
	}

	public void setImageView(ImageView view) {
		this.imageView = view;
	}

	@Override
	public boolean canBind() {
		return adData != null && imageView != null;
	}
}
