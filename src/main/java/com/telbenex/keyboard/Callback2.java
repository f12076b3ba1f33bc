/*
 * Declares the no-argument, no-result callback that CallbackDispatcher invokes.
 */
package com.telbenex.keyboard;

public interface Callback2 {
	void onEvent();
}
