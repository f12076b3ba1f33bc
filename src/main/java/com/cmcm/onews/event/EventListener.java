/*
 * Callback that EventManager runs on its handler thread for each dispatched event.
 */
package com.cmcm.onews.event;

public interface EventListener {
	public abstract void onEvent(Event event);
}
