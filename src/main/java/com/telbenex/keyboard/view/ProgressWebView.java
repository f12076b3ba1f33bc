/*
 * Adds a thin loading bar to a KWebView and drives it from page callbacks. Any callback given to
 * setWebViewUiCallback is wrapped in CallbackWrapper, which forwards each event to it and then
 * resets, advances or hides the bar. initProgressBar places the bar as a full-width, 3 dp child at
 * the top-left. Detaching clears the callback in the parent view, so the bar stops updating.
 */
package com.telbenex.keyboard.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.telbenex.keyboard.commonutils.DisplayUtils;

/**
 * This is a WebView ui wrapper for load with custom progress bar
 */
public class ProgressWebView extends KWebView {

    /**
     * Created once and reused for every page; each new page resets only its state and its place as
     * a child.
     */
    ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgressBar();
    }


    @Override
    protected void onSizeChanged(int l, int t, int oldl, int oldt) {
        super.onSizeChanged(l, t, oldl, oldt);
    }

    private void initProgressBar() {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        }
        // The progress drawable is looked up by name in the app's own package at run time, so a
        // drawable named game_progressbar must exist there.
        progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), getResources().getIdentifier("game_progressbar", "drawable",getContext().getPackageName())));

        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(VISIBLE);
        // addView throws if the bar already has a parent, so on each new page the bar is taken out
        // of this view and added back.
        if (progressBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        // Position (0, 0) pins the bar to the top, and its height is 3 dp converted to pixels.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(3.0F), 0, (int)0);
        addView(progressBar, params);
    }

    @Override
    public void setWebViewUiCallback(final WebViewUiCallback callback) {
        // The wrapper is passed even when callback is null, so the bar keeps updating with no
        // outside listener.
        super.setWebViewUiCallback(new CallbackWrapper(callback));
    }

    private void hideProgressBar() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE; initProgressBar makes the bar visible again for the next
            // page.
            progressBar.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.setWebViewUiCallback(null);
    }

    @Override
    public boolean shouldShowLoading() {
        return false;
    }


    private class CallbackWrapper implements WebViewUiCallback {
        WebViewUiCallback delegate;

        CallbackWrapper(WebViewUiCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onHideLoading(boolean success) {
            if (delegate != null) {
                delegate.onHideLoading(success);
            }
            hideProgressBar();
        }

        @Override
        public void onStartLoading(String url) {
            if (delegate != null) {
                delegate.onStartLoading(url);
            }
            // Each new load shows the bar again, starting at 0.
            initProgressBar();
        }

        @Override
        public void onReceivedTitle(String title) {
            if (delegate != null) {
                delegate.onReceivedTitle(title);
            }
        }

        @Override
        public void onFinish() {
            if (delegate != null) {
                delegate.onFinish();
            }
            hideProgressBar();
        }

        @Override
        public void onProgressChanged(int progress) {
            if (delegate != null) {
                delegate.onProgressChanged(progress);
            }
            if (progressBar != null) {
                progressBar.setProgress(progress);
                // Reaching 100 hides the bar even if no finish event follows; onFinish and
                // onHideLoading hide it too.
                if (progress == 100) {
                    hideProgressBar();
                }
            }
        }

        @Override
        public void onShowCloseBtn() {
            if (delegate != null) {
                delegate.onShowCloseBtn();
            }
        }

        @Override
        public void onHideCloseBtn() {
            if (delegate != null) {
                delegate.onHideCloseBtn();
            }
        }

        @Override
        public void onLoadError() {
            if (delegate != null) {
                delegate.onLoadError();
            }
        }

        @Override
        public boolean onShouldOverrideUrlLoading(String url) {
            // Returns false when there is no delegate or when the delegate declines the URL.
            if (delegate != null && delegate.onShouldOverrideUrlLoading(url)) {
                return true;
            }
            return false;
        }

    }
}
