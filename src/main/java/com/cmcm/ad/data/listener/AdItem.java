/*
 * Contract for one displayable ad: its content, install state, click and lifecycle handling, plus
 * nested callbacks for visibility changes, touches, a plain action and filtering.
 */
package com.cmcm.ad.data.listener;

import android.view.View;

import java.util.List;

public interface AdItem
{
    /**
     * onTouch receives whether the touch was a long one and returns a boolean result to the
     * caller.
     */
    interface ViewCallback
    {
        void onVisibilityChanged(boolean visible);

        boolean onTouch(boolean longTouch);
    }

    interface Callback2
    {
        void run();
    }

    interface Filter
    {
        boolean accept(AdItem item);
    }

    void bindView(View v);
    List<String> getImageUrls();
    String getIconUrl();
    boolean isClickable();
    String getTitle();
    String getAdId();
    boolean isInstalled();
    String getPackageName();
    boolean isVisible();
    boolean isEnabled();
    void setCallback(Callback2 cb);

    String hasMore();
    void onClick();

    void onRefresh();
    void onDestroy();
    void setFilter(Filter filter);

    void setViewCallback(ViewCallback cb);
    ViewCallback getViewCallback();

    double getRating();
    String size();
    Boolean getStarRating();
    String getAction();

    Object getTag();
}
