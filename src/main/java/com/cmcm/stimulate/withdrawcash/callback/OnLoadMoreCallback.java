/*
 * Declares one no-argument callback method, onLoadMore, for implementers.
 */
package com.cmcm.stimulate.withdrawcash.callback;

public interface OnLoadMoreCallback {
	public void onLoadMore();
}
