/*
 * Loads and plays rewarded video ads through a single shared instance, keeping a separate slot for
 * each of five placement types: a loaded ad, a loading flag, the time the video was cached and the
 * caller's listener. loadAd answers at once from a cached ad that is less than an hour old, and
 * ignores a request while one is already in flight; otherwise it clears the slot and asks the SDK
 * for a new ad, filling the slot from the SDK callbacks. showAd wraps the caller's interaction
 * listener with event reporting and plays the stored ad. playADVideo is the user-facing path: it
 * checks the network, may ask for confirmation on mobile data, then playVideo shows a loading
 * dialog, calls loadAd and calls showAd once the video is cached. After a video completes on
 * Wi-Fi, it preloads the next ad for the same type.
 */
package com.cmcm.stimulate.video;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.AdSdkInitializer;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.stimulate.report.quzouzou_tast_cutter_goldcoin;
import com.cmcm.stimulate.util.AudioFocusUtil;
import com.cmcm.stimulate.video.report.video_infoc_report;
import com.cmcm.stimulate.widget.AdLoadingCoinDialog;
import com.telbenex.common.http.utils.NetworkUtil;
import com.telbenex.keyboard.view.ToastUtils;

import java.util.concurrent.TimeUnit;

public class TTRewardVideoAdManager {
    /**
     * One hour in milliseconds (3,600,000). A cached ad stays usable for this long, measured from
     * its cached timestamp, in the has...Ad checks.
     */
    private static final long HOUR_GAP = TimeUnit.HOURS.toMillis(1);
    /**
     * Created eagerly, so the constructor runs initSDK when the class loads. If the app context is
     * not available yet, mIsSDKInit stays false and loadAd retries the init later.
     */
    private static final TTRewardVideoAdManager INSTANCE = new TTRewardVideoAdManager();
    /**
     * Type codes accepted by loadAd, showAd and playADVideo. Each one selects its own set of
     * fields and its own ad unit id. With any other value, loadAd returns without loading, and
     * showAd falls through to its final branch, which only calls onVideoComplete.
     */
    public static final int TYPE_REWARDAD = 1;
    public static final int TYPE_FULL_SCREENAD = 2;
    public static final int TYPE_KNIFE_GAME_REWARDAD = 3;
    /**
     * 签到视频
     */
    public static final int TYPE_SIGN_REWARDAD = 4;
    public static final int TYPE_ACHIEVEMENT_DETAIL = 11;
    /**
     * True once initSDK has found a context and created mTTAdNative. loadAd checks this flag
     * before every request and retries the init while it is false.
     */
    private boolean mIsSDKInit = false;
    // 头条广告
    private TTAdNative mTTAdNative;

    /**
     * Slot for the reward type: the ad delivered by the SDK, a flag that blocks duplicate requests
     * while a load is pending, and the time the video was cached. The time is 0 before the first
     * cache and again after showAd resets it. The other four types repeat this layout.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean mttRewardIsLoading;
    private long mttRewardAdTime;

    /**
     * Full-screen slot. It has the same three roles as the reward slot and is checked by
     * hasFullScreenAd.
     */
    private TTRewardVideoAd mttFullScreenVideoAd;
    private boolean mttFullScreenIsLoading;
    private long mttFullScreenAdTime;
    /**
     * Knife-game slot. Its loading flag and time follow below, and hasKnifeGameVideoAd checks
     * them.
     */
    private TTRewardVideoAd mttKnifeGameVideoAd;


    private boolean mttKnifeGameIsAdLoading;
    private long mttKnifeGameAdTime;


    /**
     * Sign slot, checked by hasSignVideoAd.
     */
    private TTRewardVideoAd mttSignVideoAd;
    private boolean mttSignIsAdLoading;
    private long mttSignAdTime;

    /**
     * Achievement slot, checked by hasAchievementVideoAd.
     */
    private TTRewardVideoAd mttAchievementVideoAd;
    private boolean mttAchievementIsAdLoading;
    private long mttAchievementAdTime;

    /**
     * The latest non-null listener passed to loadAd for each type. SDK callbacks read these fields
     * when they fire, not when the request starts. A later loadAd call for the same type therefore
     * takes over the result of a load that is still pending.
     */
    private TTAdNative.RewardVideoAdListener mRewardCallback;
    private TTAdNative.RewardVideoAdListener mFullScreenCallback;
    private TTAdNative.RewardVideoAdListener mKnifeGameCallback;
    private TTAdNative.RewardVideoAdListener mSignCallback;
    private TTAdNative.RewardVideoAdListener mAchievementCallback;

    private int mExchangeRate;

    /**
     * Tries to initialise at construction. A false result is not final, because loadAd calls
     * initSDK again.
     */
    private TTRewardVideoAdManager() {
        mIsSDKInit = initSDK();
    }

    public static TTRewardVideoAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false and leaves mTTAdNative unset when the app context is null. Otherwise it
     * prepares the shared ad manager with the context and creates the native loader that loadAd
     * uses for every request.
     */
    private boolean initSDK() {
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        if (context == null) {
            return false;
        }
        TTAdManager adManager = AdSdkInitializer.getAdSdk();
        adManager.for_(context);
        mTTAdNative = adManager.createAdNative(context);
        return true;
    }

    private void setExchangeRate(int exchangeRate) {
        mExchangeRate = exchangeRate;
    }

    /**
     * True only when an ad is stored and its video was cached less than an hour ago. Example:
     * cached at 10:00, it is still valid at 10:59, but at 11:00:01 the gap exceeds 3,600,000 ms. A
     * time of 0 gives a gap equal to the current epoch time, so a reset slot reads as empty even
     * if the ad object is still set.
     */
    private boolean hasRewardVideoAd() {
        boolean isExpired = System.currentTimeMillis() - mttRewardAdTime > HOUR_GAP;
        return !isExpired && mttRewardVideoAd != null;
    }

    /**
     * Same one-hour rule, applied to the full-screen slot.
     */
    private boolean hasFullScreenAd() {
        boolean isExpired = System.currentTimeMillis() - mttFullScreenAdTime > HOUR_GAP;
        return !isExpired && mttFullScreenVideoAd != null;    }


    /**
     * Same one-hour rule, applied to the knife-game slot.
     */
    private boolean hasKnifeGameVideoAd() {
        boolean isExpired = System.currentTimeMillis() - mttKnifeGameAdTime > HOUR_GAP;
        return !isExpired && mttKnifeGameVideoAd != null;
    }

    /**
     * Same one-hour rule, applied to the sign slot. The gap is computed locally here, with the
     * same value as HOUR_GAP.
     */
    private boolean hasSignVideoAd() {
        long gap = TimeUnit.HOURS.toMillis(1);
        boolean isExpired = System.currentTimeMillis() - mttSignAdTime > gap;
        return !isExpired && mttSignVideoAd != null;
    }
    /**
     * Same one-hour rule, applied to the achievement slot.
     */
    private boolean hasAchievementVideoAd() {
        long gap = TimeUnit.HOURS.toMillis(1);
        boolean isExpired = System.currentTimeMillis() - mttAchievementAdTime > gap;
        return !isExpired && mttAchievementVideoAd != null;
    }
    /**
     * Works in two phases. First, the branch for the type registers the listener, answers from a
     * fresh cache or returns if a load is pending, and otherwise marks the type as loading.
     * Second, the shared code picks the ad unit id, clears the old ad, reports the start and sends
     * one SDK request whose callbacks fill the slot.
     */
    public void loadAd(final int adType, TTAdNative.RewardVideoAdListener listener) {
        // Retried on every call, because the constructor may have run before an app context
        // existed.
        if (!mIsSDKInit) {
            mIsSDKInit = initSDK();
        }
        if (adType == TYPE_REWARDAD) {
            // A null listener keeps the one already stored. The preload loadAd(type, null) after a
            // completed video therefore still reports to the last caller's listener.
            if (listener != null) {
                mRewardCallback = listener;
            }
            // A fresh cached ad is reported through onRewardVideoCached with no network request.
            // The loading flag is cleared because the slot is already satisfied.
            if (hasRewardVideoAd()) {
                mttRewardIsLoading = false;
                if (mRewardCallback != null) {
                    mRewardCallback.onRewardVideoCached();
                }
                return;
            }
            // A load is already in flight. The listener just stored will receive that load's
            // result, so a second request would only duplicate it.
            if (mttRewardIsLoading) {
                return;
            }
            mttRewardIsLoading = true;
        } else if (adType == TYPE_FULL_SCREENAD) {
            if (listener != null) {
                mFullScreenCallback = listener;
            }
            if (hasFullScreenAd()) {
                mttFullScreenIsLoading = false;
                if (mFullScreenCallback != null) {
                    mFullScreenCallback.onRewardVideoCached();
                }
                return;
            }
            if (mttFullScreenIsLoading) {
                return;
            }
            mttFullScreenIsLoading = true;
        } else if (adType == TYPE_KNIFE_GAME_REWARDAD) {
            if (listener != null) {
                mKnifeGameCallback = listener;
            }
            if (hasKnifeGameVideoAd()) {
                mttKnifeGameIsAdLoading = false;
                if (mKnifeGameCallback != null) {
                    mKnifeGameCallback.onRewardVideoCached();
                }
                return;
            }
            if (mttKnifeGameIsAdLoading) {
                return;
            }
            mttKnifeGameIsAdLoading = true;
        } else if (adType == TYPE_SIGN_REWARDAD) {
            if (listener != null) {
                mSignCallback = listener;
            }
            if (hasSignVideoAd()) {
                mttSignIsAdLoading = false;
                if (mSignCallback != null) {
                    mSignCallback.onRewardVideoCached();
                }
                return;
            }
            if (mttSignIsAdLoading) {
                return;
            }
            mttSignIsAdLoading = true;
        } else if (adType == TYPE_ACHIEVEMENT_DETAIL) {
            if (listener != null) {
                mAchievementCallback = listener;
            }
            if (hasAchievementVideoAd()) {
                mttAchievementIsAdLoading = false;
                if (mAchievementCallback != null) {
                    mAchievementCallback.onRewardVideoCached();
                }
                return;
            }
            if (mttAchievementIsAdLoading) {
                return;
            }
            mttAchievementIsAdLoading = true;
        } else {
            // Unknown type codes stop here, before any field is cleared, any report is sent or any
            // request is made.
            return;
        }
        // Every type that reaches this point has a matching branch below, so the initial value is
        // always replaced. Setting the stored ad to null keeps the has...Ad check false, and keeps
        // showAd from playing the old ad, until the new one is cached.
        String adId = "908617515";
        if (adType == TYPE_REWARDAD) {
            adId = "908617413";
            mttRewardVideoAd = null;
        } else if (adType == TYPE_KNIFE_GAME_REWARDAD) {
            adId = "908617919";
            mttKnifeGameVideoAd = null;
        } else if (adType == TYPE_FULL_SCREENAD) {
            adId = "908617515";
            mttFullScreenVideoAd = null;
        } else if (adType == TYPE_SIGN_REWARDAD) {
            adId = "908617949";
            mttSignVideoAd = null;
        } else if (adType == TYPE_ACHIEVEMENT_DETAIL) {
            adId = "908617870";
            mttAchievementVideoAd = null;
        }
        // The requested image size is capped. Any screen 1080 px wide or more asks for exactly
        // 1080x1920, so 1440x2960 becomes 1080x1920, while 720x1280 is sent unchanged.
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        if (screenWidth >= 1080) {
            screenWidth = 1080;
            screenHeight = 1920;
        }
        // The slot carries the type's ad unit id, deep-link support and the capped image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .for__2(1)
                .build();
        // Reports the start of a load (action 1). The source byte maps 1 to reward, 2 to full
        // screen, 3 to knife game, 8 to sign and 9 to achievement, and every video_infoc_report in
        // this class uses the same mapping.
        if (adType == TYPE_FULL_SCREENAD) {
            new video_infoc_report()
                    .action((byte) 1)
                    .source((byte) 2)
                    .syncReport();
        } else if (adType == TYPE_KNIFE_GAME_REWARDAD) {
            new video_infoc_report()
                    .action((byte) 1)
                    .source((byte) 3)
                    .syncReport();
        } else if (adType == TYPE_REWARDAD) {
            new video_infoc_report()
                    .action((byte) 1)
                    .source((byte) 1)
                    .syncReport();
        } else if (adType == TYPE_SIGN_REWARDAD) {
            new video_infoc_report()
                    .action((byte) 1)
                    .source((byte) 8)
                    .syncReport();
        } else if (adType == TYPE_ACHIEVEMENT_DETAIL) {
            new video_infoc_report()
                    .action((byte) 1)
                    .source((byte) 9)
                    .syncReport();
        }
        Log.e("swallow","start load jili video core id is "+adId);
        // The anonymous listener captures adType, so each callback updates only the slot of the
        // type that started the request.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("swallow","loadRewardVideoAd onError , error is "+message);
                if (mRewardCallback != null) {
                    Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
                    Toast.makeText(context, context.getString(R.string.ad_error), Toast.LENGTH_SHORT).show();
                }
                if (adType == TYPE_REWARDAD) {
                    mttRewardIsLoading = false;
                    if (mRewardCallback != null) {
                        mRewardCallback.onError(code, message);
                    }
                    new video_infoc_report()
                            .action((byte) 10)
                            .source((byte) 1)
                            .syncReport();
                } else if (adType == TYPE_FULL_SCREENAD) {
                    mttFullScreenIsLoading = false;
                    if (mFullScreenCallback != null) {
                        mFullScreenCallback.onError(code, message);
                    }
                    new video_infoc_report()
                            .action((byte) 10)
                            .source((byte) 2)
                            .syncReport();
                } else if (adType == TYPE_KNIFE_GAME_REWARDAD) {
                    mttKnifeGameIsAdLoading = false;
                    if (mKnifeGameCallback != null) {
                        mKnifeGameCallback.onError(code, message);
                    }
                    new video_infoc_report()
                            .action((byte) 10)
                            .source((byte) 3)
                            .syncReport();
                } else if (adType == TYPE_SIGN_REWARDAD) {
                    mttSignIsAdLoading = false;
                    if (mSignCallback != null) {
                        mSignCallback.onError(code, message);
                    }
                    new video_infoc_report()
                            .action((byte) 10)
                            .source((byte) 8)
                            .syncReport();
                } else if (adType == TYPE_ACHIEVEMENT_DETAIL) {
                    mttAchievementIsAdLoading = false;
                    if (mAchievementCallback != null) {
                        mAchievementCallback.onError(code, message);
                    }
                    new video_infoc_report()
                            .action((byte) 10)
                            .source((byte) 9)
                            .syncReport();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("swallow","loadRewardVideoAd onRewardVideoAdLoad ");
                if (adType == TYPE_REWARDAD) {
                    mttRewardVideoAd = ad;
                    new video_infoc_report()
                            .action((byte) 2)
                            .source((byte) 1)
                            .syncReport();
                    if (mRewardCallback != null) {
                        mRewardCallback.onRewardVideoAdLoad(ad);
                    }
                } else if (adType == TYPE_FULL_SCREENAD) {
                    mttFullScreenVideoAd = ad;
                    new video_infoc_report()
                            .action((byte) 2)
                            .source((byte) 2)
                            .syncReport();
                    if (mFullScreenCallback != null) {
                        mFullScreenCallback.onRewardVideoAdLoad(ad);
                    }
                } else if (adType == TYPE_KNIFE_GAME_REWARDAD) {
                    mttKnifeGameVideoAd = ad;
                    new video_infoc_report()
                            .action((byte) 2)
                            .source((byte) 3)
                            .syncReport();
                    if (mKnifeGameCallback != null) {
                        mKnifeGameCallback.onRewardVideoAdLoad(ad);
                    }
                } else if (adType == TYPE_SIGN_REWARDAD) {
                    mttSignVideoAd = ad;
                    new video_infoc_report()
                            .action((byte) 2)
                            .source((byte) 8)
                            .syncReport();
                    if (mSignCallback != null) {
                        mSignCallback.onRewardVideoAdLoad(ad);
                    }
                } else if (adType == TYPE_ACHIEVEMENT_DETAIL) {
                    mttAchievementVideoAd = ad;
                    new video_infoc_report()
                            .action((byte) 2)
                            .source((byte) 9)
                            .syncReport();
                    if (mAchievementCallback != null) {
                        mAchievementCallback.onRewardVideoAdLoad(ad);
                    }
                }
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("swallow","loadRewardVideoAd --->onRewardVideoCached ");
                if (adType == TYPE_REWARDAD) {
                    mttRewardIsLoading = false;
                    mttRewardAdTime = System.currentTimeMillis();
                    if (mRewardCallback != null) {
                        mRewardCallback.onRewardVideoCached();
                    }
                } else if (adType == TYPE_FULL_SCREENAD) {
                    mttFullScreenIsLoading = false;
                    mttFullScreenAdTime = System.currentTimeMillis();
                    if (mFullScreenCallback != null) {
                        mFullScreenCallback.onRewardVideoCached();
                    }
                } else if (adType == TYPE_KNIFE_GAME_REWARDAD) {
                    mttKnifeGameIsAdLoading = false;
                    mttKnifeGameAdTime = System.currentTimeMillis();
                    if (mKnifeGameCallback != null) {
                        mKnifeGameCallback.onRewardVideoCached();
                    }
                } else if (adType == TYPE_SIGN_REWARDAD) {
                    mttSignIsAdLoading = false;
                    mttSignAdTime = System.currentTimeMillis();
                    if (mSignCallback != null) {
                        mSignCallback.onRewardVideoCached();
                    }
                } else if (adType == TYPE_ACHIEVEMENT_DETAIL) {
                    mttAchievementIsAdLoading = false;
                    mttAchievementAdTime = System.currentTimeMillis();
                    if (mAchievementCallback != null) {
                        mAchievementCallback.onRewardVideoCached();
                    }
                }
            }
        });
    }

    /**
     * Checks only that an ad is stored for the type, not the one-hour window, so callers rely on
     * loadAd's cached answer before calling it. When an ad is stored, it attaches a wrapping
     * listener, resets the cached time and plays the ad in the given activity.
     */
    public void showAd(final int adType, Activity activity, TTRewardVideoAd.RewardAdInteractionListener listener) {
        // These defaults match the full-screen values and remain only for unknown types, which
        // play nothing.
        String adId = "908617515";
        // posId is passed only to RcvReport, paired with the ad unit id, on show and on bar click.
        String posId = "3529104";
        if (adType == TYPE_REWARDAD) {
            adId = "908617413";
            posId = "3529101";
        } else if (adType == TYPE_FULL_SCREENAD) {
            adId = "908617515";
            posId = "3529104";
        } else if (adType == TYPE_KNIFE_GAME_REWARDAD) {
            adId = "908617919";
            posId = "3529106";
        } else if (adType == TYPE_SIGN_REWARDAD) {
            adId = "908617949";
            posId = "3529109";
        } else if (adType == TYPE_ACHIEVEMENT_DETAIL) {
            adId = "908617870";
            posId = "3529136";
        }
        // Final copies that the anonymous listeners below can capture.
        final String adIdFinal = adId;
        final String posIdFinal = posId;

        // In the reward and full-screen branches, audio focus is requested on show and on bar
        // click, and released on video error, close and completion.
        if (mttRewardVideoAd != null && adType == TYPE_REWARDAD) {
            mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onVideoError() {
                    Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
                    Toast.makeText(context, context.getString(R.string.ad_error), Toast.LENGTH_SHORT).show();
                    AudioFocusUtil.getInstance().releaseAudioFocus();
                }

                @Override
                public void onAdShow() {
                    AudioFocusUtil.getInstance().requestAudioFocus();
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    new video_infoc_report()
                            .action((byte) 3)
                            .source((byte) 1)
                            .syncReport();
                    RcvReport.report(AdServiceLocator.getSdk().getAppInfo().getContext(), "50", "tt_reward", posIdFinal, adIdFinal);
                }

                @Override
                public void onAdVideoBarClick() {
                    AudioFocusUtil.getInstance().requestAudioFocus();
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    new video_infoc_report()
                            .action((byte) 11)
                            .source((byte) 1)
                            .syncReport();
                    RcvReport.report(AdServiceLocator.getSdk().getAppInfo().getContext(), "60", "tt_reward", posIdFinal, adIdFinal);
                }

                @Override
                public void onAdClose() {
                    AudioFocusUtil.getInstance().releaseAudioFocus();
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    AudioFocusUtil.getInstance().releaseAudioFocus();
                    mttRewardVideoAd = null;
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    new video_infoc_report()
                            .action((byte) 5)
                            .source((byte) 1)
                            .syncReport();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    if (listener != null) {
                        listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                    }
                }
            });
            // Setting the time to 0 before playing makes hasRewardVideoAd false from this point. A
            // loadAd call during or after playback then fetches a new ad instead of answering with
            // this one.
            mttRewardAdTime = 0;
            mttRewardVideoAd.showRewardVideoAd(activity);
        } else if (mttFullScreenVideoAd != null && adType == TYPE_FULL_SCREENAD) {
            mttFullScreenVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onVideoError() {
                    Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
                    Toast.makeText(context, context.getString(R.string.ad_error), Toast.LENGTH_SHORT).show();
                    AudioFocusUtil.getInstance().releaseAudioFocus();
                }

                @Override
                public void onAdShow() {
                    AudioFocusUtil.getInstance().requestAudioFocus();
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    new video_infoc_report()
                            .action((byte) 3)
                            .source((byte) 2)
                            .syncReport();
                    RcvReport.report(AdServiceLocator.getSdk().getAppInfo().getContext(), "50", "tt_reward", posIdFinal, adIdFinal);
                }

                @Override
                public void onAdVideoBarClick() {
                    AudioFocusUtil.getInstance().requestAudioFocus();
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    new video_infoc_report()
                            .action((byte) 11)
                            .source((byte) 2)
                            .syncReport();
                    RcvReport.report(AdServiceLocator.getSdk().getAppInfo().getContext(), "60", "tt_reward", posIdFinal, adIdFinal);
                }

                @Override
                public void onAdClose() {
                    AudioFocusUtil.getInstance().releaseAudioFocus();
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    AudioFocusUtil.getInstance().releaseAudioFocus();
                    mttFullScreenVideoAd = null;
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    new video_infoc_report()
                            .action((byte) 5)
                            .source((byte) 2)
                            .syncReport();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    if (listener != null) {
                        listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                    }
                }
            });
            mttFullScreenAdTime = 0;
            mttFullScreenVideoAd.showRewardVideoAd(activity);
        } else if (mttKnifeGameVideoAd != null && adType == TYPE_KNIFE_GAME_REWARDAD) {
            // The knife-game branch has the same event and report flow as the reward branch but
            // does not request or release audio focus. The sign and achievement branches below
            // behave the same way.
            mttKnifeGameVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onVideoError() {
                    Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
                    Toast.makeText(context, context.getString(R.string.ad_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdShow() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    new video_infoc_report()
                            .action((byte) 3)
                            .source((byte) 3)
                            .syncReport();
                    RcvReport.report(AdServiceLocator.getSdk().getAppInfo().getContext(), "50", "tt_reward", posIdFinal, adIdFinal);
                }

                @Override
                public void onAdVideoBarClick() {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    new video_infoc_report()
                            .action((byte) 11)
                            .source((byte) 3)
                            .syncReport();
                    RcvReport.report(AdServiceLocator.getSdk().getAppInfo().getContext(), "60", "tt_reward", posIdFinal, adIdFinal);
                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    // Clearing the ad on completion works as in the reward branch: the next showAd
                    // for this type falls through until a new load arrives.
                    mttKnifeGameVideoAd = null;
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    new video_infoc_report()
                            .action((byte) 5)
                            .source((byte) 3)
                            .syncReport();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    if (listener != null) {
                        listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                    }
                }
            });
            // Reset for the same reason as in the reward branch.
            mttKnifeGameAdTime = 0;
            mttKnifeGameVideoAd.showRewardVideoAd(activity);
        } else if (mttSignVideoAd != null && adType == TYPE_SIGN_REWARDAD) {
            // Same as the knife-game branch, with source byte 8.
            mttSignVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onVideoError() {
                    Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
                    Toast.makeText(context, context.getString(R.string.ad_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdShow() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    new video_infoc_report()
                            .action((byte) 3)
                            .source((byte) 8)
                            .syncReport();
                    RcvReport.report(AdServiceLocator.getSdk().getAppInfo().getContext(), "50", "tt_reward", posIdFinal, adIdFinal);
                }

                @Override
                public void onAdVideoBarClick() {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    new video_infoc_report()
                            .action((byte) 11)
                            .source((byte) 8)
                            .syncReport();
                    RcvReport.report(AdServiceLocator.getSdk().getAppInfo().getContext(), "60", "tt_reward", posIdFinal, adIdFinal);
                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    mttSignVideoAd = null;
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    new video_infoc_report()
                            .action((byte) 5)
                            .source((byte) 8)
                            .syncReport();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    if (listener != null) {
                        listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                    }
                }
            });
            // Reset for the same reason as in the reward branch.
            mttSignAdTime = 0;
            mttSignVideoAd.showRewardVideoAd(activity);
        } else if (mttAchievementVideoAd != null && adType == TYPE_ACHIEVEMENT_DETAIL) {
            // Same as the knife-game branch, with source byte 9.
            mttAchievementVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onVideoError() {
                    Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
                    Toast.makeText(context, context.getString(R.string.ad_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdShow() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                    new video_infoc_report()
                            .action((byte) 3)
                            .source((byte) 9)
                            .syncReport();
                    RcvReport.report(AdServiceLocator.getSdk().getAppInfo().getContext(), "50", "tt_reward", posIdFinal, adIdFinal);
                }

                @Override
                public void onAdVideoBarClick() {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                    new video_infoc_report()
                            .action((byte) 11)
                            .source((byte) 9)
                            .syncReport();
                    RcvReport.report(AdServiceLocator.getSdk().getAppInfo().getContext(), "60", "tt_reward", posIdFinal, adIdFinal);
                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    mttAchievementVideoAd = null;
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    new video_infoc_report()
                            .action((byte) 5)
                            .source((byte) 9)
                            .syncReport();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    if (listener != null) {
                        listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                    }
                }
            });
            // Reset for the same reason as in the reward branch.
            mttAchievementAdTime = 0;
            mttAchievementVideoAd.showRewardVideoAd(activity);
        } else {
            if (listener != null) {
                listener.onVideoComplete();
            }
        }
    }

    /**
     * Calls the full overload with showNetTips set to true, so mobile-data users are asked before
     * playback.
     */
    public void playADVideo(Context context, int type, int exchangeRate, TTVideoAdListener callback) {
        playADVideo(context, type, exchangeRate, true, callback);
    }

    /**
     * With no connection it only shows a 3000 ms toast and does not call the callback. On Wi-Fi,
     * or when showNetTips is false, it plays at once. On a non-Wi-Fi connection with tips enabled,
     * it waits for the user's choice in the dialog.
     */
    public void playADVideo(Context context, int type, int exchangeRate, boolean showNetTips, final TTVideoAdListener callback) {
        mExchangeRate = exchangeRate;
        if (isHaveNet()) {
            if (showNetTips && !isWifiNet()) {
                showNetDialog(context, type, callback);
            } else {
                playVideo(context, type, callback);
            }
        } else {
            ToastUtils.showToastById(R.string.net_state_error, 3000);
        }
    }

    private boolean isWifiNet() {
        return NetworkUtil.isWifi();
    }

    private boolean isHaveNet() {
        return NetworkUtil.isConnected();
    }

    /**
     * Both buttons dismiss the dialog and report the choice first. Confirm reports action 12, or
     * tips 1 for the knife game, and then plays. Cancel reports action 13, or tips 2, and does not
     * call the callback. The sign type reports nothing on either button.
     */
    private void showNetDialog(final Context context, final int type, final TTVideoAdListener callback) {
        final NetWarnDialog dialog = new NetWarnDialog(context,null);
        dialog.show();
        dialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (type == TYPE_KNIFE_GAME_REWARDAD) {
                    new quzouzou_tast_cutter_goldcoin().setTips((byte) 1).syncReport();
                } else if (type == TYPE_FULL_SCREENAD) {
                    new video_infoc_report()
                            .action((byte) 12)
                            .source((byte) 2)
                            .syncReport();
                }else if(type==TYPE_REWARDAD) {
                    new video_infoc_report()
                            .action((byte) 12)
                            .source((byte) 1)
                            .syncReport();
                } else if (type == TYPE_ACHIEVEMENT_DETAIL) {
                    new video_infoc_report()
                            .action((byte) 12)
                            .source((byte) 9)
                            .syncReport();
                }
                // Playback starts only from the confirm button.
                playVideo(context, type, callback);
            }
        });
        dialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (type == TYPE_KNIFE_GAME_REWARDAD) {
                    new quzouzou_tast_cutter_goldcoin().setTips((byte) 2).syncReport();
                } else if (type == TYPE_FULL_SCREENAD) {
                    new video_infoc_report()
                            .action((byte) 13)
                            .source((byte) 2)
                            .syncReport();
                }else if(type==TYPE_REWARDAD) {
                    new video_infoc_report()
                            .action((byte) 13)
                            .source((byte) 1)
                            .syncReport();
                }else if (type == TYPE_ACHIEVEMENT_DETAIL) {
                    new video_infoc_report()
                            .action((byte) 13)
                            .source((byte) 9)
                            .syncReport();
                }
            }
        });
    }

    /**
     * The loading dialog acts as a one-shot guard. The first onRewardVideoCached or onError that
     * finds it showing dismisses it and acts; later answers find it closed and are ignored. loadAd
     * keeps this listener as the type's callback, so answers to the post-completion preload also
     * arrive here, and the guard stops them from playing another ad on their own.
     */
    private void playVideo(final Context context, final int type, final TTVideoAdListener listener) {
        final AdLoadingCoinDialog coinComingDialog = new AdLoadingCoinDialog(context,null);
        coinComingDialog.show();
        loadAd(type, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // As with a cached answer, a closed dialog means the wait is over, so a later
                // preload error answering to this same listener is ignored.
                if (!coinComingDialog.isShowing()) {
                    return;
                }
                // Uses the application context for the toast rather than the caller's context.
                Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
                Toast.makeText(context, context.getString(R.string.ad_error), Toast.LENGTH_SHORT).show();
                coinComingDialog.dismiss();
                listener.onError(code,message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoCached() {
                // The context passed to playADVideo must be an Activity, or this cast throws
                // ClassCastException.
                if (coinComingDialog.isShowing()) {
                    coinComingDialog.dismiss();
                    showAd(type, (Activity) context, new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onVideoError() {
                        }

                        @Override
                        public void onAdShow() {
                            if (AdServiceLocator.getSdk() != null) {
                                // Also tells the wider ad SDK to show a big-card placement for the
                                // type. getBigCardPosidByType returns an empty string for the sign
                                // and achievement types.
                                AdServiceLocator.getSdk().showAd(getBigCardPosidByType(type), null);
                            }
                            if (listener != null) {
                                listener.onVideoAdShow();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            if (listener != null) {
                                listener.onVideoAdClick();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            if (listener != null) {
                                listener.onVideoAdClose();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if (listener != null) {
                                listener.onVideoComplete();
                            }
                            if (NetworkUtil.isWifi()) {
                                loadAd(type, null);
                            }
                        }

                        // The reward-verify result is dropped here. The caller's completion signal
                        // comes from onVideoComplete instead.
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Maps the knife-game, full-screen and reward types to their big-card pos ids. The sign type,
     * the achievement type and unknown codes fall through the switch and return an empty string.
     */
    private String getBigCardPosidByType(int type) {
        String posId = "";
        switch (type) {
            case TYPE_KNIFE_GAME_REWARDAD:
                posId = "3529170";
                break;
            case TYPE_FULL_SCREENAD:
                posId = "3529160";
                break;
            case TYPE_REWARDAD:
                posId = "3529168";
                break;
        }
        return posId;
    }

}
