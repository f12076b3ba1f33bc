/*
 * Plays an ad's video inside a list item: it creates a SplashAdLoader player for the ad and places
 * the view that player produces into a container. Setters supply the container, action, toggle and
 * text views before onAdDataReady, and each bind destroys the old player and builds a new one.
 * Clicking the toggle view pauses or resumes playback and keeps the toggle's selected state equal
 * to whether the video is playing. onAdShow resumes the video, onAdClose restarts it, and
 * onAdClick destroys the player and drops the view references.
 */
package com.cmcm.ad.ui.logic.processor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd;
import com.cmcm.ad.data.vast.VastTracker;
import com.cmcm.ad.data.vast.VideoAdInfo;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.bitmapcache.AsyncImageView;
import com.us.api.SplashAdLoader;

public class ListVideoAdProcessor extends AdProcessor {
    private AsyncImageView coverImage;
    private View actionView;
    private ImageView toggleView;
    private TextView textView;
    private RelativeLayout container;
    private SplashAdLoader videoPlayer;
    private VideoAdInfo nativeAdItem;
    private NativeAd adData;
    private Bitmap coverBitmap;

    private static final String TAG = "ListVideoAdProcessor";
    private Context context;

    public ListVideoAdProcessor(Context context) {
        this.context = context;
    }

    @Override
    public void onAdDataReady(NativeAd adData) {
        this.adData = adData;
        if (this.adData != null) {
            bindView();
        }
    }

    /**
     * With no container nothing is bound; when a container is set, actionView and toggleView must
     * also be set, because both are used without a null check.
     */
    private void bindView() {
        if (container != null) {
            actionView.setVisibility(View.GONE);
            // Every bind destroys the previous player, then creates a new one in its place.
            if (videoPlayer != null) {
                videoPlayer.destroy();
                videoPlayer = null;
            }
            initVideoAd(context, adData);

            if (videoPlayer != null) {
                if (videoPlayer.isPlaying()) {
                    toggleView.setSelected(true);
                } else {
                    toggleView.setSelected(false);
                }
            }
        }
    }

    public void initVideoAd(Context context, NativeAd nativeAd) {
        // A missing context or ad leaves videoPlayer null, since bindView cleared it just before,
        // so the toggle update is skipped.
        if (context == null || nativeAd == null) {
            return;
        }
        videoPlayer = new SplashAdLoader(context, nativeAd.getPosId(), new SplashAdLoader.SplashListener() {
            @Override
            public void onImpression() {

            }

            @Override
            public void onSkip() {

            }

            @Override
            public void onClick(String uri) {

            }

            @Override
            public void onReplay() {

            }

            @Override
            public void onEnd() {

            }
        });
        // Every built-in overlay control is turned off, so the only playback control this class
        // offers is toggleVideo.
        videoPlayer.setMuteEnabled(false);
        videoPlayer.setSkipEnabled(false);
        videoPlayer.setLearnMoreEnabled(false);
        videoPlayer.setSponsoredEnabled(false);
        videoPlayer.setProgressBarEnabled(false);
        videoPlayer.setReplayEnabled(false);
        videoPlayer.setCountDownEnabled(false);
        videoPlayer.markShown(false);
        // The cast requires a CMCMPicksNativeAd; any other NativeAd type throws ClassCastException
        // here.
        CMCMPicksNativeAd picksNativeAd = (CMCMPicksNativeAd) nativeAd;
        videoPlayer.loadWithAd(picksNativeAd.getOriginalAd().getRawAd(), new SplashAdLoader.ViewCallback() {
            @Override
            public void onViewReady(View view, int viewType) {
                // The player's view replaces whatever the container held, so one ad view is shown
                // at a time.
                container.removeAllViews();
                container.addView(view);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        // Only the toggle view has behaviour; clicks on the text and action views are accepted and
        // ignored.
        if (view == toggleView) {
            toggleVideo();
        } else if (view == textView) {
        } else if (view == actionView) {
        }
    }

    private void toggleVideo() {
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
                toggleView.setSelected(false);
            } else {
                videoPlayer.resume();
                toggleView.setSelected(true);
            }
        }
    }

    /**
     * Sends one VAST tracking event for the given video, passing the SDK's app context together
     * with the video's total duration and current position; a null video sends nothing.
     */
    private void loadAdItem(VideoAdInfo videoAdInfo, VastTracker.VastEvent vastEvent) {
        if (videoAdInfo != null) {
            videoAdInfo.getTrackingEvents().fireEvent(vastEvent,
                    AdServiceLocator.getSdk().getAppInfo().getContext(),
                    videoAdInfo.getTotalDuration(),
                    videoAdInfo.getCurrentPosition());
        }
    }

    @Override
    public void onAdClose() {
        if (videoPlayer != null)
            videoPlayer.restartVideo();
    }

    @Override
    public void onAdShow() {
        if (videoPlayer != null) {
            videoPlayer.resumeVideo();
        }
    }

    @Override
    public void onAdClick() {
        // After destroy the views are released, and a later bind does nothing until setContainer
        // is called again, because bindView needs a container.
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        container = null;
        coverImage = null;
        toggleView = null;
    }

    public void setCoverImage(AsyncImageView coverImage) {
        this.coverImage = coverImage;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public void setActionView(View actionView) {
        this.actionView = actionView;
    }

    public void setToggleView(ImageView toggleView) {
        this.toggleView = toggleView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
