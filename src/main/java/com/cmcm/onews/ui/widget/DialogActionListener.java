/*
 * Two no-argument callbacks, one for a dialog's confirm outcome and one for its cancel outcome.
 */
package com.cmcm.onews.ui.widget;

public interface DialogActionListener {
	void onConfirm();
	void onCancel();
}
