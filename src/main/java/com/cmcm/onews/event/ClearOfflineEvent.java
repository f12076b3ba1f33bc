/*
 * Marker event with no payload; listeners react to its type alone.
 */
package com.cmcm.onews.event;

public class ClearOfflineEvent extends Event {//清空离线
	@Override
	public String toString() {
		return String.format("EventClearOffline");
	}
}
