/*
 * Carries the settings of one HTTP request for the BaseHttpRequest superclass: callers fill it
 * through the setters, and the overridden getters hand the same references back to it. No setter
 * copies its argument, so arrays and maps passed in stay shared with the caller. Compression and
 * the enabled flag can only be switched on here, never off.
 */
package com.amap.api.mapcore.util;

import android.content.Context;

import java.util.Map;

public final class HttpRequest2 extends BaseHttpRequest {
	Map<String, String> requestHead = null;
	/**
	 * Empty by default, so getIPDNSName yields an empty string rather than null.
	 */
	private String ipdnsName = "";
	String url = "";
	/**
	 * Set through setData; body has no setter in this class, so getBody returns null unless
	 * package code assigns it.
	 */
	byte[] data = null;
	byte[] body = null;
	boolean compress = false;
	String contentType = null;
	Map<String, String> params = null;
	boolean enabled = false;

	public HttpRequest2(Context context, SdkConfig config) {
		super(context,config);
	}

	@Override
	public final String getContentType() {
		return contentType;
	}
	
	@Override
	protected final boolean isEnabled() {
		return enabled;
	}

	/**
	 * One-way switch that the superclass reads through isEnabled.
	 */
	public final void enable() {
		this.enabled = true;
	}

	public final void enableCompress() {
		this.compress = true;
	}

	public final void setContentType(final String contentType) {
		this.contentType = contentType;
	}

	public final void setParams(final Map<String, String> param) {
		this.params = param;
	}

	@Override
	public final byte[] getBody() {
		return body;
	}

	@Override
	protected final String getIPDNSName() {
		return ipdnsName;
	}

	@Override
	public final Map<String, String> getParams() {
		return params;
	}

	@Override
	public final Map<String, String> getRequestHead() {
		return requestHead;
	}

	@Override
	public final String getURL() {
		return url;
	}

	public final void setUrl(final String url) {
		this.url = url;
	}

	public final void setRequestHead(final Map<String, String> requestHead) {
		this.requestHead = requestHead;
	}

	public final void setData(final byte[] data) {
		this.data = data;
	}

	@Override
	public final byte[] getData() {
		return data;
	}

	@Override
	public final boolean isCompress() {
		return compress;
	}
}
