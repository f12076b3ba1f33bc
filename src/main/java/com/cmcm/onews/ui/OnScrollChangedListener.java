package com.cmcm.onews.ui;

/**
 * Called with the new and old x/y scroll offsets of an ObservableScrollView.
 */
public interface OnScrollChangedListener {
    void onScrollChanged(ObservableScrollView sv, int x, int y, int oldx, int oldy);
}
