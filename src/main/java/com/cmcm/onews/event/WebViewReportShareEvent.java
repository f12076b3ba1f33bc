/*
 * Carries a share type int; 0 is the default but the constructor always overwrites it.
 */
package com.cmcm.onews.event;

public class WebViewReportShareEvent extends Event {//上报分享
	private int shareType = 0;

	public WebViewReportShareEvent(int shareType) {
		super();
		this.shareType = shareType;
	}

	public int getShareType() {
		return this.shareType;
	}

	@Override
	public String toString() {
		return String.format("EventWebViewReportShare %s -> %s",
				super.toString(), this.shareType);
	}
}
