/*
 * Pairs an image URL with a local path and a flag for listeners.
 */
package com.cmcm.onews.event;

public class WebViewSetImageEvent extends Event {
	private String imageUrl;
	private String localPath;
	/**
	 * EventPoster.postWebViewSetImage fills this from its circle argument.
	 */
	private boolean cached;

	public WebViewSetImageEvent(String imageUrl, String localPath, boolean cached) {
		super();
		this.imageUrl = imageUrl;
		this.localPath = localPath;
		this.cached = cached;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public String getLocalPath() {
		return this.localPath;
	}

	public boolean getCached() {
		return this.cached;
	}

	@Override
	public String toString() {
		// The cached flag is left out of the log text.
		return String.format("EventWebViewSetImage %s %s -> %s",
				super.toString(), this.imageUrl, this.localPath);
	}
}
