/*
 * Receives text lines one at a time through onMessage and a single completion signal through
 * onFinished.
 */
package com.cm.base.infoc.callback;

public interface Callback2 {
	void onFinished();
	void onMessage(String line);
}
