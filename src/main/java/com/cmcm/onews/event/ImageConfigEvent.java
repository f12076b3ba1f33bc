/*
 * Data-free event sent by EventPoster.postImageConfig; only its type matters.
 */
package com.cmcm.onews.event;

public class ImageConfigEvent extends Event {
	@Override
	public String toString() {
		return String.format("EventImageConfig");
	}
}
