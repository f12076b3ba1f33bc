/*
 * Mutable, reusable holder for one ad action request: setters and getters over plain fields, a
 * reset that restores every field to its initial value, and a lazily created map for extra values.
 * Its fields cover what DownloadActionHandler reads from a ConfigHost, such as type, ad, context,
 * callback, dialogEnabled and cancelable.
 */
package com.cmcm.ad.adhandlelogic.state;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.sdk.config.ConfigReader;
import com.cmcm.ad.sdk.config.listener.ConfigHost;

import java.util.HashMap;
import java.util.Map;

public class DefaultRequestState implements ConfigHost {
	private int type = 0;
	private String adId = "";
	private ConfigReader ad = null;
	private Context context = null;
	private boolean dialogEnabled = false;
	private Action callback = null;
	private int actionType = 0;
	private String title = "";
	private String message = "";
	private String ctaText = "";
	private Map<String, Object> extras;
	private int displayCount = 0;
	/**
	 * Defaults to true, so shouldShowTipDialog falls back to showing the dialog unless a caller
	 * clears it.
	 */
	private boolean cancelable = true;

	@Override
	public void reset() {
		type = 0;
		adId = "";
		ad = null;
		context = null;
		dialogEnabled = false;
		callback = null;
		actionType = 0;
		title = "";
		message = "";
		ctaText = "";
		extras = null;
		displayCount = 0;
		cancelable = true;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getType() {
		return this.type;
	}

	@Override
	public void setAdId(String adId) {
		this.adId = adId;
	}

	@Override
	public String getAdId() {
		return this.adId;
	}

	@Override
	public void setAd(ConfigReader ad) {
		this.ad = ad;
	}

	@Override
	public ConfigReader getAd() {
		return this.ad;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public void setDialogEnabled(boolean enabled) {
		this.dialogEnabled = enabled;
	}

	@Override
	public boolean getDialogEnabled() {
		return this.dialogEnabled;
	}

	@Override
	public void setCallback(Action action) {
		this.callback = action;
	}

	@Override
	public Action getCallback() {
		return this.callback;
	}

	@Override
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	@Override
	public int getActionType() {
		return this.actionType;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public void setCtaText(String text) {
		this.ctaText = text;
	}

	@Override
	public String getCtaText() {
		return this.ctaText;
	}

	@Override
	public void setDisplayCount(int count) {
		this.displayCount = count;
	}

	@Override
	public int getDisplayCount() {
		return this.displayCount;
	}

	@Override
	public void setCancelable(boolean enabled) {
		this.cancelable = enabled;
	}

	@Override
	public boolean isCancelable() {
		return this.cancelable;
	}

	@Override
	public void putExtra(String key, Object value) {
	    // The map is created on first put, so a state with no extras holds no map.
	    if (extras == null) {
	        extras = new HashMap<>();
        }
		this.extras.put(key, value);
	}

	@Override
	public Object getExtra(String key) {
		// Returns null for a null or empty key, when nothing has been put since creation or reset,
		// or when the key is absent.
		return TextUtils.isEmpty(key) || extras == null? null:extras.get(key);
	}
}
