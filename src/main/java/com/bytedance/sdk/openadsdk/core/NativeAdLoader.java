/*
 * Checks an AdSlot and then fetches ads for each format, either through the shared AdLoader taken
 * from GlobalComponents or by handing the request to the feed, splash and reward-video managers.
 * Each loader-backed request passes a fixed type code (5, 9, 2 or 8, or the slot's own native type
 * for lists) and an anonymous callback. That callback turns the response's cache resources into ad
 * objects and hands them to the caller's listener. A null or empty resource list becomes error -3
 * and no usable resource becomes -4, while a draw ad that fails preparation becomes -6. The slot
 * checks run before any request is made.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.BaseAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ImageAd;
import com.bytedance.sdk.openadsdk.NativeAd;
import com.bytedance.sdk.openadsdk.RewardVideoAdLoader;
import com.bytedance.sdk.openadsdk.core.data.AdResponse;
import com.bytedance.sdk.openadsdk.core.data.CacheResource;
import com.bytedance.sdk.openadsdk.core.nativead.BaseAdView2;
import com.bytedance.sdk.openadsdk.media.cache.VideoPreloader;
import com.bytedance.sdk.openadsdk.util.MathUtils;
import com.bytedance.sdk.openadsdk.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请各种 OpenAdSDK 提供的广告的接口类
 */
class NativeAdLoader implements RewardVideoAdLoader {

  /**
   * 广告位加载器
   */
  private final AdLoader requester;
  /**
   * Every ad object built here and every manager reached through getInstance gets this context.
   */
  private final Context context;

  NativeAdLoader(Context context) {
    // The loader is fetched once, at construction, and all loader-backed requests below share it.
    requester = GlobalComponents.getAdLoader();
    this.context = context;
  }

  /**
   * 原生广告
   */
  @Override
  public void loadNativeAd(AdSlot adSlot, @NonNull final NativeAdListener listener) {
    checkNativeType(adSlot);

    // The literal 5 is both the request type and the ad type given to each NativeVideoViewCreator
    // built below.
    requester.loadAd(adSlot, null, 5, new AdLoader.AdLoadCallback() {
      @Override
      public void onError(int code, String msg) {
        listener.onError(code, msg);
      }

      @Override
      public void onSuccess(AdResponse data) {
        // A null or empty resource list reports -3 and returns, so the loop never runs on an empty
        // list.
        if (data.getMessage() == null || data.getMessage().isEmpty()) {
          listener.onError(-3, ErrorCode.getMessage(-3));
          return;
        }
        List<CacheResource> nativeAdResources = data.getMessage();
        List<NativeAd> nativeAdList = new ArrayList<>(nativeAdResources.size());
        for (CacheResource resource : nativeAdResources) {
          // An invalid resource is left out of the ad list but still reaches the preload check.
          // For example, 3 resources with 1 invalid deliver 2 ads.
          if (resource.isValid()) {
            nativeAdList.add(new NativeVideoViewCreator(context, resource, 5));
          }
          // Preloading needs image mode 5, a video with a URL, and both event-manager checks to
          // pass for the slot id parsed from the resource's extra (passed as a string).
          if (resource.getImageMode() == 5
              && resource.getVideo() != null) {
            if (resource.getVideo().getVideoUrl() != null) {
              int imgId = MathUtils.getSlotId(resource.getExtra());
              if (GlobalComponents.getEventManager().isPreloadEnabled(String.valueOf(imgId)) && GlobalComponents.getEventManager()
                      .isPreloadAllowed(String.valueOf(imgId))) {
                // The preloader gets the context from ContextHolder, not this loader's context.
                VideoPreloader.getInstance(ContextHolder.getInstance().getContext())
                    .preload(resource.getVideo().getVideoUrl());
              }
            }
          }
        }
        // If every resource was invalid, the listener gets -4 instead of an empty list.
        if (!nativeAdList.isEmpty()) {
          listener.onNativeAdLoad(nativeAdList);
        } else {
          listener.onError(-4, ErrorCode.getMessage(-4));
        }
      }
    });
  }

  @Override
  public void loadImageAd(AdSlot adSlot, @NonNull final ImageAdListener nativeAdListener) {
    checkImageSize(adSlot);

    // Type 9 requests. Each valid resource becomes a NativeDrawAd carrying the same type.
    requester.loadAd(adSlot, null, 9, new AdLoader.AdLoadCallback() {
      @Override
      public void onError(int code, String msg) {
        nativeAdListener.onError(code, msg);
      }

      @Override
      public void onSuccess(AdResponse data) {
        if (data.getMessage() == null || data.getMessage().isEmpty()) {
          nativeAdListener.onError(-3, ErrorCode.getMessage(-3));
          return;
        }
        List<CacheResource> nativeAdResources = data.getMessage();
        List<ImageAd> imageAdList = new ArrayList<>(nativeAdResources.size());
        for (CacheResource resource : nativeAdResources) {
          if (resource.isValid()) {
            imageAdList.add(new NativeDrawAd(context, resource, 9));
          }
          // Unlike the native path, image mode 15 also qualifies for preloading. The null-video
          // check is done inside this branch.
          if (resource.getImageMode() == 5
              || resource.getImageMode() == 15) {
            if (resource.getVideo() != null && resource.getVideo().getVideoUrl() != null) {
              int imgId = MathUtils.getSlotId(resource.getExtra());
              if (GlobalComponents.getEventManager().isPreloadEnabled(String.valueOf(imgId)) && GlobalComponents.getEventManager()
                      .isPreloadAllowed(String.valueOf(imgId))) {
                VideoPreloader.getInstance(ContextHolder.getInstance().getContext())
                    .preload(resource.getVideo().getVideoUrl());
              }

            }
          }
        }
        if (!imageAdList.isEmpty()) {
          nativeAdListener.onImageAdLoad(imageAdList);
        } else {
          nativeAdListener.onError(-4, ErrorCode.getMessage(-4));
        }
      }
    });
  }


  /**
   * 广告banner和互动广告
   */
  @Override
  public void loadAdList(AdSlot adSlot, @NonNull final AdListListener nativeAdListener) {
    checkInteractionType(adSlot);

    // The request type is the slot's own native type, which checkInteractionType has required to
    // be positive.
    requester.loadAd(adSlot, null, adSlot.getNativeAdType(), new AdLoader.AdLoadCallback() {
      @Override
      public void onError(int code, String msg) {
        nativeAdListener.onError(code, msg);
      }

      @Override
      public void onSuccess(AdResponse data) {
        if (data.getMessage() == null || data.getMessage().isEmpty()) {
          nativeAdListener.onError(-3, ErrorCode.getMessage(-3));
          return;
        }
        List<CacheResource> nativeAdResources = data.getMessage();
        List<BaseAd> adList = new ArrayList<>(nativeAdResources.size());
        for (CacheResource resource : nativeAdResources) {
          // Each valid resource is wrapped in an anonymous subclass of BaseAdView2. This path does
          // no video preloading.
          if (resource.isValid()) {
            adList.add(new BaseAdView2(context, resource, adSlot.getNativeAdType()){});
          }
        }
        if (!adList.isEmpty()) {
          nativeAdListener.onAdListLoad(adList);
        } else {
          nativeAdListener.onError(-4, ErrorCode.getMessage(-4));
        }
      }
    });
  }


  /**
   * Feed广告
   */
  @Override
  public void loadFeedAd(AdSlot adSlot, @NonNull FeedAdListener feedListener) {
    checkNativeType(adSlot);
    // Feed loading is handed off entirely: the listener is passed on unchanged and this class's
    // loader is not used.
    com.bytedance.sdk.openadsdk.core.feed.FeedAdManager.getInstance(context).loadFeedAd(adSlot, feedListener);
  }

  @Override
  public void loadDrawAd(AdSlot adSlot, @NonNull final DrawAdListener nativeAdListener) {
    checkNativeType(adSlot);

    requester.loadAd(adSlot, null, 2, new AdLoader.AdLoadCallback() {
      @Override
      public void onError(int code, String msg) {
        nativeAdListener.onError(code, msg);
      }

      @Override
      public void onSuccess(AdResponse data) {
        if (data.getMessage() == null || data.getMessage().isEmpty()) {
          nativeAdListener.onError(-3, ErrorCode.getMessage(-3));
          return;
        }
        // Only the first resource is looked at. If it is invalid, -4 is reported even when later
        // resources are valid.
        CacheResource resource = data.getMessage().get(0);
        if (resource.isValid()) {
          final NativeSplashAd nativeSplashAd = new NativeSplashAd(context, resource);
          // the ad is delivered only once it reports ready
          nativeSplashAd.prepare(new AdReadyListener() {
            @Override
            public void onReady() {
              nativeAdListener.onDrawAdLoad(nativeSplashAd);
            }

            @Override
            public void onFailed() {
              // A failed preparation is reported as -6, so the listener gets either the ad or this
              // error, never both from here.
              nativeAdListener.onError(-6, ErrorCode.getMessage(-6));
            }
          });
        } else {
          nativeAdListener.onError(-4, ErrorCode.getMessage(-4));
        }
      }
    });
  }

  /**
   * 开屏广告
   */
  @Override
  public void loadSplashAdWithTimeout(AdSlot adSlot,
      @NonNull SplashAdListener splashListener,
      final int timeout) {
    checkNativeType(adSlot);
    // The caller's timeout is passed straight through to the splash manager.
    com.bytedance.sdk.openadsdk.core.splash.SplashAdManager.getInstance(context).loadSplashAd(adSlot, splashListener, timeout);
  }

  @Override
  public void loadSplashAd(AdSlot adSlot, @NonNull SplashAdListener splashListener) {
    checkNativeType(adSlot);
    // Same path as loadSplashAdWithTimeout, with 0 as the timeout.
    com.bytedance.sdk.openadsdk.core.splash.SplashAdManager.getInstance(context).loadSplashAd(adSlot, splashListener, 0);
  }


  /**
   * 激励视频广告
   */
  @Override
  public void loadRewardVideoAd(AdSlot adSlot, @NonNull RewardVideoAdListener rewardVideoListener) {
    checkNativeType(adSlot);
    com.bytedance.sdk.openadsdk.core.video.reward.RewardVideoAdManager.getInstance(context)
        .loadRewardVideoAd(adSlot, rewardVideoListener);
  }

  /**
   * 互动广告
   */
  @Override
  public void loadInteractionAd(AdSlot adSlot, @NonNull final InteractionAdListener nativeAdListener) {
    checkImageSize(adSlot);

    // Type 8 requests. Only the image size is checked here, so the slot's native type is not
    // constrained, unlike most other formats.
    requester.loadAd(adSlot, null, 8, new AdLoader.AdLoadCallback() {
      @Override
      public void onError(int code, String msg) {
        nativeAdListener.onError(code, msg);
      }

      @Override
      public void onSuccess(AdResponse data) {
        if (data.getMessage() == null || data.getMessage().isEmpty()) {
          nativeAdListener.onError(-3, ErrorCode.getMessage(-3));
          return;
        }
        CacheResource resource = data.getMessage().get(0);
        if (resource.isValid()) {
          NativeFeedAd feedAd = new NativeFeedAd(context, resource, adSlot, nativeAdListener);
          feedAd.prepare();
          // The listener gets the ad as soon as prepare() returns. No readiness callback is
          // awaited, unlike draw ads.
          nativeAdListener.onInteractionAdLoad(feedAd);
        } else {
          nativeAdListener.onError(-4, ErrorCode.getMessage(-4));
        }
      }
    });
  }


  private void checkImageSize(AdSlot adSlot) {
    // Both accepted image dimensions must be greater than zero, so a slot with width 0 fails here
    // before any request is made.
    Preconditions.requireTrue(adSlot.getImgAcceptedWidth() > 0, "必须设置图片素材尺寸");
    Preconditions.requireTrue(adSlot.getImgAcceptedHeight() > 0, "必须设置图片素材尺寸");
  }

  private void checkInteractionType(AdSlot adSlot) {
    checkImageSize(adSlot);
    // Banner and interaction lists additionally need a positive native type.
    Preconditions.requireTrue(adSlot.getNativeAdType() > 0, "必须设置请求原生广告的类型，目前支持TYPE_BANNER和TYPE_INTERACTION_AD");
  }

  private void checkNativeType(AdSlot adSlot) {
    checkImageSize(adSlot);

    // The other formats require the native type to be left at 0, so a slot set up for loadAdList
    // cannot be reused with them.
    Preconditions.requireTrue(adSlot.getNativeAdType() == 0, "请求非原生广告的类型，请勿调用setNativeAdType()方法");

  }
}
