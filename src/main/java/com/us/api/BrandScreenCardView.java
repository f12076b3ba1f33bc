/*
 * Declares the abstract API of a RelativeLayout-based card that plays a video ad. The API covers
 * playback control, getters for the ad's text and images, accessors for its overlay control views,
 * and switches that show or hide those controls. No state or behavior lives here beyond
 * constructor chaining. Subclasses implement every method and report playback and user events
 * through the ScreenCardViewListener registered with setScreenCardViewListener.
 */
package com.us.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BrandScreenCardView extends RelativeLayout {

    /**
     * The code-only constructors chain down to the three-argument form with a null attribute set
     * and default style 0, so subclasses need to initialize only in that one.
     */
    public BrandScreenCardView(Context context) {
        this(context, null);
    }

    public BrandScreenCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandScreenCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Callbacks from the card to its host. Implementers must provide the six abstract methods,
     * while onError, onSkip and onAdClicked have empty defaults and may be left out.
     */
    public interface ScreenCardViewListener {
        void onCardShown();

        void onProgress(int i);

        void onDuration(long duration);

        void onCardClosed();

        void onVideoEnd();

        void onVideoStart();

        /**
         * Receives an integer error code from the implementation and does nothing unless
         * overridden.
         */
        default void onError(int code) {
        }

        default void onSkip() {
        }

        default void onAdClicked() {
        }
    }

    public abstract boolean isMuted();

    public abstract void resumeVideo();

    public abstract void pauseVideo();

    public abstract void skipVideo();

    public abstract void replayVideo();

    public abstract void reset();

    public abstract String getAdTitle();

    public abstract String getAdDescription();

    public abstract String getAdName();

    public abstract String getAdIconUrl();

    public abstract String getBackgroundImageUrl();

    public abstract Bitmap getBackgroundImageBitMap();

    public abstract String getLandingUrl();

    public abstract boolean isShowing();

    public abstract int getMtType();

    public abstract boolean isCompleted();

    public abstract void setClickNotToFull(boolean clickNotToFull);

    public abstract void setScreenCardViewListener(ScreenCardViewListener listener);

    public abstract BrandScreenCardAd getAd();

    public abstract View getSponsoredView();

    public abstract View getSkipView();

    public abstract View getLearnMoreView();

    public abstract View getMuteView();

    public abstract View getReplayView();

    public abstract View getCountDownView();

    public abstract boolean isPlaying();

    public abstract int getCurrentPosition();

    public abstract long getVideoDuration();

    public abstract void setShowSkipButton(boolean show);

    public abstract void setShowReplayButton(boolean show);

    public abstract void setShowLearnMoreButton(boolean show);

    public abstract void setShowSponsoredView(boolean show);

    public abstract void setShowMuteButton(boolean show);

    public abstract void setShowCountDownView(boolean show);

    public abstract void setAutoReplay(boolean autoReplay);

    public abstract String getAdButtonTxt();

    public abstract void setVerticalCardLearnMoreVisibility(boolean visible);

    public abstract void setExternalOpenLandingPage(boolean externalOpenLandingPage);

    public abstract long getVideoSize();
}
