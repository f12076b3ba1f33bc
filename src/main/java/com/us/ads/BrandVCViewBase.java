package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base for brand video ad views that exposes each control view so callers can lay out or hook
 * them. pause(), resume() and setOnViewClickListener() do nothing unless a subclass overrides
 * them.
 */
public abstract class BrandVCViewBase  extends RelativeLayout {

    public abstract void destroy();

    public abstract View getCountDownView();

    public abstract View getLearnMoreView();

    /**
     * Get the mute/unmute button displayed in the ad view.
     * @return The mute volume button.
     */
    public abstract View getMuteView();

    /**
     * Get the video play progress bar in the ad view.
     * @return The progress bar.
     */
    public abstract View getProgressBarView();

    /**
     * Get the replay button displayed in the ad view.
     * @return The replay button.
     */
    public abstract View getReplayView();

    /**
     * Get the skip button displayed in the ad view.
     * @return The skip button.
     */
    public abstract View getSkipView();

    /**
     * Get the "Sponsored" view displayed in the ad view.
     * @return The sponsored view.
     */
    public abstract View getSponsoredView();

    /**
     * Tracker that the view's VAST events are sent through.
     */
    public abstract VastErrorReporter getVastAgent();

    /**
     * Set the video's width to height ratio.
     * @param aspectRatio The width to height ratio.
     */
    public abstract void setVideoAspectRatio(float aspectRatio);

    public void pause()
    {

    }

    public void resume()
    {

    }

    public abstract boolean isPaused();

    public abstract void release();

    public BrandVCViewBase(Context context) {
        super(context);

    }

    public void setOnViewClickListener(View.OnClickListener onClickListener)
    {

    }
}
