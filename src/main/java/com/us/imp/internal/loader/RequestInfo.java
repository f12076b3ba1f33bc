package com.us.imp.internal.loader;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * The request part of a feedback post: the base parameters (v=25 and any added) form-encoded,
 * so that AttachPostTask can append "&attach=[...]" to it.
 */
public class RequestInfo extends RequestParams {

	public String toJson() {
		return URLEncodedUtils.format(params, "UTF-8");
	}
}
