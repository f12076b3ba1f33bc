/*
 * Stores one static Callback2 and invokes it on demand; calls made before registration do nothing.
 */
package com.telbenex.keyboard;

public class CallbackDispatcher {
	private static Callback2 listener;

	public static void setListener(Callback2 l) {
		listener = l;
	}

	public static void notifyListener() {
		if (listener != null) {
			listener.onEvent();
		}
	}
}
