/*
 * Mutable holder for a BaseRequest2. The setters fill the URL, headers and parameters, and the
 * overriding getters hand the same values back.
 */
package com.amap.api.mapcore.util;

import java.util.HashMap;
import java.util.Map;

@Deprecated
class HttpRequest extends BaseRequest2 {
	private Map<String, String> requestHead = new HashMap<String, String>();
	private String url;
	private Map<String, String> params = new HashMap<String, String>();

	HttpRequest() {
	}

	/**
	 * Replaces rather than merges: old entries are cleared first. The entries are then copied, so
	 * later changes to the caller's map do not show here.
	 */
	void setRequestHead(Map<String, String> head) {
		this.requestHead.clear();
		this.requestHead.putAll(head);
	}

	void setURL(String urlStr) {
		this.url = urlStr;
	}

	void setParams(Map<String, String> params) {
		this.params.clear();
		this.params.putAll(params);
	}

	@Override
	public String getURL() {
		return this.url;
	}

	@Override
	public Map<String, String> getRequestHead() {
		// The internal map itself is returned, so changes a caller makes to it change this
		// request.
		return this.requestHead;
	}

	@Override
	public Map<String, String> getParams() {
		return this.params;
	}

}
