/*
 * Request whose URL is the server item's access key, with no headers or parameters.
 */
package com.amap.api.mapcore.util;

import java.util.Map;

class UrlRequest extends BaseRequest2 {
	private DexDownloadItem serverConfig;
	UrlRequest(DexDownloadItem serverConfig){
		this.serverConfig = serverConfig;
	}
	@Override
	public Map<String, String> getRequestHead() {
		return null;
	}

	@Override
	public Map<String, String> getParams() {
		return null;
	}

	@Override
	public String getURL() {
		return serverConfig.getAccessKey();
	}

}
