/*
 * Builds the authorization screen around the web view supplied by AuthorizeActivityBase, stacking
 * a horizontal progress bar over it and adding a refresh action to the menu. The overridden hooks
 * for progress and refresh visibility act on those views. Each hook checks for null, so it does
 * nothing before the views exist or when the base skips the web view.
 */
package com.xiaomi.account.openauth;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Activity that shows the authorization page in a web view, with a progress bar
 * and a refresh menu item.
 */
public class AuthorizeActivity extends AuthorizeActivityBase {
    /**
     * Copies of the base state constants, read once when the class is initialized.
     */
    @Deprecated
    public static int loadingState = AuthorizeActivityBase.STATE_LOADING;
    @Deprecated
    public static int errorState = AuthorizeActivityBase.STATE_ERROR;
    @Deprecated
    public static int doneState = AuthorizeActivityBase.STATE_DONE;

    private ProgressBar progressBar;
    private MenuItem refreshItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is built when the activity is closing or the base skipped its web view, so both
        // fields stay null.
        if (isFinishing() || super.isWebViewSkipped()) {
            return;
        }
        WebView webView = super.getWebView();
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        relativeLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Added after the web view, so the bar is drawn over the top edge of the page.
        relativeLayout.addView(progressBar,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(relativeLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, leaving refreshItem null so the show and hide hooks
        // do nothing.
        if (isFinishing() || super.isWebViewSkipped()) {
            return true;
        }
        refreshItem = menu.add("refresh");
        refreshItem.setIcon(android.R.drawable.stat_notify_sync_noanim);
        refreshItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        refreshItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                reloadPage();
                return true;
            }
        });
        // Starts hidden until showRefreshItem makes it visible.
        refreshItem.setVisible(false);
        return true;
    }

    @Override
    protected void showRefreshItem() {
        // Null until onCreateOptionsMenu has run, and it stays null if the menu was skipped.
        if (refreshItem != null) {
            refreshItem.setVisible(true);
        }
    }

    @Override
    protected void hideRefreshItem() {
        if (refreshItem != null) {
            refreshItem.setVisible(false);
        }
    }

    @Override
    protected void updateProgress(int progress) {
        // Null when onCreate returned early.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    protected void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
