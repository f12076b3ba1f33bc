/*
 * An image ad that is shown as a draw video view. createVideoView builds a NativeDrawVideoTsView
 * from the cache resource and mirrors its playback status into the inherited controllerState. It
 * registers this object as the view's load and interaction listener and applies the autoplay,
 * mute, interrupt and cover settings. setAutoPlay and showImage only store values, so they affect
 * only views created after they are called.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.openadsdk.ImageAd;
import com.bytedance.sdk.openadsdk.core.data.CacheResource;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeDrawVideoTsView;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoTsView;
import com.bytedance.sdk.openadsdk.util.MathUtils;

public class NativeDrawAd extends NativeVideoViewCreator implements ImageAd {
  /**
   * The cover bitmap is kept until createVideoView applies it. It stays null unless showImage was
   * called.
   */
  private Bitmap coverImage;
  private int coverRadius;
  /**
   * Set by setAutoPlay and passed to setCanInterruptVideoPlay. The view's autoplay and quiet
   * settings come from shouldAutoPlay and the event manager instead.
   */
  private boolean muted;

  NativeDrawAd(@NonNull Context context,@NonNull CacheResource nativeCacheResource, int adType) {
    super(context, nativeCacheResource, adType);
  }

  @Override
  public View createVideoView() {
    if (cacheResource != null && context != null) {
      NativeDrawVideoTsView videoTsView = null;

      if (isValidState()) {
        try {
          videoTsView = new NativeDrawVideoTsView(context, cacheResource);
          videoTsView.setControllerStatusCallBack(
              new NativeVideoTsView.ControllerStatusCallBack() {
                @Override
                public void onStatusChanged(boolean playState, long playTime, long length, long buffersTime,
                    boolean isChange) {
                  // Each status report overwrites all five fields of the shared controllerState
                  // with the view's latest values.
                  controllerState.playState = playState;
                  controllerState.playTime = playTime;
                  controllerState.length = length;
                  controllerState.buffersTime = buffersTime;
                  controllerState.isChange = isChange;
                }
              });
          videoTsView.setVideoAdLoadListener(this);
          videoTsView.setVideoAdInteractionListener(this);
          // The slot id parsed from the resource's extra drives both the autoplay decision and the
          // mute lookup.
          int showValue = MathUtils.getSlotId(cacheResource.getExtra());
          boolean isAutoPlay = shouldAutoPlay(showValue);
          videoTsView.setIsAutoPlay(isAutoPlay);

          videoTsView.setIsQuiet(GlobalComponents.getEventManager().isMuted(showValue));

          ((NativeDrawVideoTsView)videoTsView).setCanInterruptVideoPlay(muted);
          // The cover is applied only when set. Its radius was already clamped by showImage.
          if (coverImage != null){
            ((NativeDrawVideoTsView)videoTsView).setCoverImage(coverImage,coverRadius);
          }

        } catch (Exception e) {
          // Any exception during setup discards the view, which leads to a null return.
          videoTsView = null;
        }
      }

      // The view is returned only if the state is still valid and playVideo(0, true, false)
      // reports success. Otherwise the result is null.
      if (isValidState() && videoTsView != null && videoTsView.playVideo(0, true, false)) {
        return videoTsView;
      }
    }
    return null;
  }


  @Override
  public void setAutoPlay(boolean muted) {
    this.muted = muted;
  }

  @Override
  public void showImage(Bitmap bitmap, int cornerRadius) {
     this.coverImage = bitmap;
     this.coverRadius = cornerRadius;
     clampCoverRadius();
  }

  /**
   * Keeps the cover radius within [20, 200].
   */
  private void clampCoverRadius(){
      // Examples: 250 becomes 200, 10 becomes 20, and 50 is left unchanged.
      if (coverRadius >= 200)
      {
          coverRadius = 200;
      }else if (coverRadius <= 20)
      {
          coverRadius = 20;
      }
  }
}
