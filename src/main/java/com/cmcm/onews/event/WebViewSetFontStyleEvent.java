/*
 * Carries a font style int from EventPoster.postWebViewSetFontStyle; its meaning is left to
 * listeners.
 */
package com.cmcm.onews.event;

public class WebViewSetFontStyleEvent extends Event {
	private int fontStyle;

	public WebViewSetFontStyleEvent(int fontStyle) {
		super();
		this.fontStyle = fontStyle;
	}

	public int getFontStyle() {
		return this.fontStyle;
	}

	@Override
	public String toString() {
		return String.format("EventWebViewSetFontStyle %s -> %s",
				super.toString(), this.fontStyle);
	}
}
