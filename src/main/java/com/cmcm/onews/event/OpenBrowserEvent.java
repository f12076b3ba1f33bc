/*
 * Carries one URL to listeners.
 */
package com.cmcm.onews.event;

public class OpenBrowserEvent extends Event {
	private String url;

	public OpenBrowserEvent(String url) {
		super();
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	@Override
	public String toString() {
		// String.valueOf prints a null URL as null instead of failing.
		return String.format("EventOpenBrowser %s -> %s", super.toString(),
				String.valueOf(this.url));
	}
}
