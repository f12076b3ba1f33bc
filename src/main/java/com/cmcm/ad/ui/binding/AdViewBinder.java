/*
 * Base ad binder whose lifecycle hooks do nothing and whose canBind always refuses; subclasses
 * override these to bind ad data to a view.
 */
package com.cmcm.ad.ui.binding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cmcm.ad.sdk.config.ConfigReader;

public class AdViewBinder {
	protected boolean loaded;
	protected int placeholderResId;
	/**
	 * Handler on the main looper, available to subclasses for posting UI work.
	 */
	protected Handler mainHandler = new Handler(Looper.getMainLooper());

	public void bind(ConfigReader data) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void setPlaceholderResId(int resId) {
		this.placeholderResId = resId;
	}

	public boolean canBind() {
		return false;
	}

	public void attachView(View adView) {
	}
}
