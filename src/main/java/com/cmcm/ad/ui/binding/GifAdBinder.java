package com.cmcm.ad.ui.binding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cmcm.ad.sdk.config.ConfigReader;
import com.cmcm.ad.ui.util.ImageUtils;
import com.cmcm.ad.ui.view.widget.GifImageView;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Plays an ad's GIF in a GifImageView. setImageView must be called before bind, since canBind
 * needs both the view and the data. The view's tag records the bound URL, so binding the same URL
 * again only restarts a stopped drawable. A new URL stops and replaces the old drawable, then
 * starts the new one. Any Throwable falls back to loading the ad's static image into the same
 * view.
 */
public class GifAdBinder extends AdViewBinder {
	protected GifImageView imageView;
	private ConfigReader adData;
	private GifDrawable gifDrawable;
	/**
	 * Values above 65535 are capped when applied, so 100000 plays as 65535.
	 */
	private int loopCount = 65535;

	@Override
	public void bind(ConfigReader data) {
		this.adData = data;
		// A null data argument clears adData, so nothing is bound.
		if (canBind()) {
			String gifUrl = data.getGifUrl();
			if(!TextUtils.isEmpty(gifUrl)){
				Object oTag = imageView.getTag();
				// 已经绑定过了,则resume
				if(gifUrl.equals(oTag)){
					Drawable drawable = imageView.getDrawable();
					// Only a GifDrawable already on the view is reused; any other drawable is left
					// as it is.
					if(drawable != null && drawable instanceof GifDrawable){
						gifDrawable = (GifDrawable) drawable;
						if(!gifDrawable.isPlaying()){
							resume();
						}
					}
					return;
				}
				try {
					// The old drawable is stopped before it is replaced, so it no longer plays
					// once the view shows the new one.
					pause();
					if (gifDrawable != null) {
						gifDrawable.do_();
						gifDrawable = null;
					}
					gifDrawable = new GifDrawable(gifUrl);
					imageView.setImageDrawable(gifDrawable);
					imageView.setTag(gifUrl);
					// 循环次数
					if (loopCount > 65535) {
						gifDrawable.do__3(65535);
					} else {
						gifDrawable.do__3(loopCount);
					}
					gifDrawable.start();
				} catch (Throwable e) {
					e.printStackTrace();
					ImageUtils.loadImage(data.getImageUrl(), imageView);
				}
			}
		}
	}

	@Override
	public void resume() {
		if (gifDrawable != null) {
			gifDrawable.start();
		}
	}

	@Override
	public void pause() {
		if (gifDrawable != null) {
			gifDrawable.stop();
		}
	}
	
	public void recycleGif(){
		if(gifDrawable != null){
			gifDrawable.for_();
		}
	}
	
	public void setImageView(GifImageView view) {
		this.imageView = view;
	}

	@Override
	public boolean canBind() {
		return adData != null && imageView != null;
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}
}
