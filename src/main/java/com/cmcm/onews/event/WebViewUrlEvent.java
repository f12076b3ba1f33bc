/*
 * Carries one URL; its log prefix comes from the class's simple name.
 */
package com.cmcm.onews.event;

public class WebViewUrlEvent extends Event {
	private String url;

	public WebViewUrlEvent(String url) {
		super();
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	@Override
	public String toString() {
		// getSimpleName keeps the prefix in step with a class rename.
		return String.format(WebViewUrlEvent.class.getSimpleName() + " %s -> %s",
				super.toString(), String.valueOf(this.url));
	}
}
