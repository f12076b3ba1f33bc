/*
 * Undoes VastView's end screen for a replay by showing the video root and volume icon again and
 * hiding the top cover.
 */
package com.us.api;

import android.view.View;

class ResetViewRunnable implements Runnable{
    final VastView vastView;

    ResetViewRunnable(VastView vastView) {
        this.vastView = vastView;
    }

    @Override
    public void run() {
        vastView.views.rootView.setVisibility(View.VISIBLE);
        vastView.views.coverTop.setVisibility(View.GONE);
        vastView.views.volumeIcon.setVisibility(View.VISIBLE);
    }
}
