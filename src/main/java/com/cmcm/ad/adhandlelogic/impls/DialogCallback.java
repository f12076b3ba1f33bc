/*
 * Receives an integer code for the dialog action the user took.
 */
package com.cmcm.ad.adhandlelogic.impls;

public interface DialogCallback {
	public void onAction(int type);
}
