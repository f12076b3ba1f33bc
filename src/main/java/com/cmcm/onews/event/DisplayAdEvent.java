/*
 * Payload-free event that EventPoster sends after its 500 ms longDelay.
 */
package com.cmcm.onews.event;

public class DisplayAdEvent extends Event {// 控制展示广告
	@Override
	public String toString() {
		return String.format("EventDisplayAd %s ",
				super.toString());
	}
}
