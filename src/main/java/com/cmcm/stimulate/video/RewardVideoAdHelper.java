/*
 * Loads and plays reward video ads for a numbered app scene, through one shared instance.
 * `playADVideo` checks connectivity and, on a non-wifi connection, can first ask through
 * `NetWarnDialog`. `doShowVideo` then shows a loading dialog, requests the ad for the place id
 * from `placeIdByType` and plays it once cached. While playing it forwards events to the caller's
 * listener and to a global listener. Each stage is logged by `infocReport`, which uses the scene
 * number as a byte source.
 */
package com.cmcm.stimulate.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.loader.reward.api.RewardAd;
import com.cmcm.ad.loader.reward.api.RewardLoadListener;
import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.report.quzouzou_tast_cutter_goldcoin;
import com.cmcm.stimulate.video.report.video_infoc_report;
import com.cmcm.stimulate.widget.AdLoadingCoinDialog;
import com.telbenex.common.http.utils.NetworkUtil;
import com.telbenex.keyboard.view.ToastUtils;

public class RewardVideoAdHelper {

    /**
     * Scene type constants: each maps to a place id in `placeIdByType` and is cast to a byte as
     * the report source, so new values must stay below 128.
     */
    public static final int TYPE_REWARDAD = 1;
    public static final int TYPE_FULL_SCREENAD = 2;
    public static final int TYPE_KNIFE_GAME_REWARDAD = 3; // 飞刀游戏
    public static final int COIN_TURNTABLE_GENERAL_DOUBLE = 14; // 转盘
    public static final int COIN_TURNTABLE_THREE_TIMES_START = 15; // 转盘
    public static final int COIN_TURNTABLE_THREE_TIMES_DOUBLE = 16;
    public static final int SOURCE_TYPE_HOME_BOX_DOUBLE = 4; //宝箱加倍
    public static final int SOURCE_TYPE_HOME_BOX_TASK = 5; //宝箱任务
    public static final int SOURCE_TYPE_NOTE_BOX_DOUBLE = 6; //笔记页面加倍
    public static final int SOURCE_TYPE_NOTE_BOX_TASK = 7; //笔记页面完成任务
    public static final int SOURCE_TYPE_SIGN = 8; //签到
    public static final int SOURCE_TYPE_NEWS_DETAILS_RED = 9; //新闻咨询来源
    public static final int SOURCE_STEP_EXCHANGE_LIMIT = 10;  // 步数兑现额度耗尽
    public static final int TYPE_ACHIEVEMENT_DETAIL = 11; // 积分变化详情页
    public static final int TYPE_TURNTABLE = 12;
    public static final int TYPE_STEP_RED_PACKET = 13; // 步数红包广告
    public static final int TYPE_SHAKE_RED_PKG_TASK_IN = 17; // 摇一摇任务进入
    public static final int TYPE_SHAKE_RED_PKG_TASK_DOUBLE = 18; // 摇一摇任务双倍

    /**
     * Taken once when the singleton is built; it is told only of show and close, with argument 1,
     * and is skipped when null.
     */
    private GlobalAdListenerManager.GlobalAdListener mGlobalListener;

    private RewardVideoAdHelper() {
        mGlobalListener = GlobalAdListenerManager.getInstance().getListener();
    }

    public static RewardVideoAdHelper getInstance() {
        return LzyHolder.ins;
    }

    /**
     * Holder idiom: `ins` is created when `getInstance` first touches this class, and JVM class
     * initialisation creates it only once.
     */
    private static class LzyHolder {
        private static RewardVideoAdHelper ins = new RewardVideoAdHelper();
    }

    public void playADVideo(Activity context, int type, int action, final RewardShowListener listener) {
        playADVideo(context, type, action, true, listener);
    }

    /**
     * With no connection only a toast appears and the listener is never called. On wifi, or when
     * `isNeedNetToast` is false, the ad is requested at once; otherwise the user must confirm in
     * the dialog first.
     */
    public void playADVideo(Activity context, int type, int action, boolean isNeedNetToast, final RewardShowListener listener) {
        //判断是否是网络，提示流量
        if (NetworkUtil.isConnected()) {
            if (isNeedNetToast && !NetworkUtil.isWifi()) {
                showNetDialog(context, type, listener);
            } else {
                doShowVideo(context, type, listener);
            }
        } else {
            ToastUtils.showToastById(R.string.net_state_error, 3000);
        }
    }

    public void preLoadRewardAd(int type) {
        // Uses the same place id mapping as `doShowVideo`; an unmapped type sends "".
        AdServiceLocator.getImageLoader().preloadAdBySource(placeIdByType(type), 1, null);
    }

    /**
     * Report action bytes by stage: 1 on request, 2 on load, 3 on show, 5 on completion, 10 on
     * error, 11 on bar click, 14 on close and 15 when the loading dialog is cancelled.
     */
    private void doShowVideo(final Activity context, final int adType, final RewardShowListener listener) {
        final AdLoadingCoinDialog coinComingDialog = new AdLoadingCoinDialog(context, null);
        coinComingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                infocReport(adType, (byte) 15);
            }
        });
        //步数红包 不需要显示 提示框 开始播放 ，其他场景 需要等待 广告加载结果展示
        if (adType != TYPE_STEP_RED_PACKET) {
            // Step red packet ads play without the loading dialog; every other scene shows it
            // while the ad loads.
            coinComingDialog.show();
        }

        infocReport(adType, (byte) 1);
        AdServiceLocator.getImageLoader().loadAdBySource(placeIdByType(adType), 1,
                new RewardLoadListener() {
                    @Override
                    public void onError(int code, String error) {
                        // The dialog belongs to the activity window, so it is dismissed only while
                        // the activity is neither finishing nor destroyed; the error toast and
                        // report still happen.
                        if (!context.isDestroyed() && !context.isFinishing()) {
                            coinComingDialog.dismiss();
                        }
                        Toast.makeText(context, context.getString(R.string.ad_error), Toast.LENGTH_SHORT).show();
                        infocReport(adType, (byte) 10);
                        if (listener != null) {
                            listener.onAdError(code, error);
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(RewardAd rewardAd) {
                        infocReport(adType, (byte) 2);
                    }

                    @Override
                    public void onRewardVideoAdCached(RewardAd rewardAd) {
                        // A cached ad is shown only if the loading dialog is still up or the scene
                        // never showed one. If the user cancels the dialog first, the ad that
                        // arrives later is not played.
                        if (coinComingDialog.isShowing() || adType == TYPE_STEP_RED_PACKET) {
                            if (!context.isDestroyed() && !context.isFinishing()) {
                                coinComingDialog.dismiss();
                            }
                            // Wraps the caller's listener so each playback event is reported
                            // before being passed on; the global listener gets only show and
                            // close.
                            AdServiceLocator.getImageLoader().showCachedAd(context, rewardAd, new RewardShowListener() {
                                @Override
                                public void onAdClose() {
                                    infocReport(adType, (byte) 14);
                                    listener.onAdClose();
                                    if (mGlobalListener != null) {
                                        mGlobalListener.onAdClose(1);
                                    }
                                }

                                @Override
                                public void onAdShow() {
                                    infocReport(adType, (byte) 3);
                                    listener.onAdShow();
                                    if (mGlobalListener != null) {
                                        mGlobalListener.onAdShow(1);
                                    }
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    infocReport(adType, (byte) 11);
                                    listener.onAdVideoBarClick();
                                }

                                @Override
                                public void onVideoComplete() {
                                    infocReport(adType, (byte) 5);
                                    listener.onVideoComplete();
                                }

                                @Override
                                public void onAdError(int code, String error) {
                                    infocReport(adType, (byte) 10);
                                    Toast.makeText(context, context.getString(R.string.ad_error), Toast.LENGTH_SHORT).show();
                                    listener.onAdError(code, error);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * The scene number becomes the report source byte, e.g. `TYPE_SHAKE_RED_PKG_TASK_DOUBLE` 18
     * sends source 18.
     */
    private void infocReport(int adType, byte type) {
        video_infoc_report video_infoc_report = new video_infoc_report().action(type).source((byte) adType);
        video_infoc_report.syncReport();
    }

    /**
     * Confirm reports action 12 and cancel reports action 13, with a source byte for four scenes
     * (full screen 2, reward 1, achievement detail 9); the knife game scene logs through its own
     * report with tips 1 or 2.
     */
    private void showNetDialog(final Activity context, final int adType, final RewardShowListener listener) {
        final NetWarnDialog netDialog = new NetWarnDialog(context, null);
        netDialog.show();
        netDialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                netDialog.dismiss();
                if (adType == TYPE_KNIFE_GAME_REWARDAD) {
                    new quzouzou_tast_cutter_goldcoin().setTips((byte) 1).syncReport();
                } else if (adType == TYPE_FULL_SCREENAD) {
                    new video_infoc_report().action((byte) 12).source((byte) 2).syncReport();
                } else if (adType == TYPE_REWARDAD) {
                    new video_infoc_report().action((byte) 12).source((byte) 1).syncReport();
                } else if (adType == TYPE_ACHIEVEMENT_DETAIL) {
                    new video_infoc_report().action((byte) 12).source((byte) 9).syncReport();
                }
                // Only the confirm button continues to load and play the ad.
                doShowVideo(context, adType, listener);
            }
        });
        netDialog.mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                netDialog.dismiss();
                if (adType == TYPE_KNIFE_GAME_REWARDAD) {
                    new quzouzou_tast_cutter_goldcoin().setTips((byte) 2).syncReport();
                } else if (adType == TYPE_FULL_SCREENAD) {
                    new video_infoc_report().action((byte) 13).source((byte) 2).syncReport();
                } else if (adType == TYPE_REWARDAD) {
                    new video_infoc_report().action((byte) 13).source((byte) 1).syncReport();
                } else if (adType == TYPE_ACHIEVEMENT_DETAIL) {
                    new video_infoc_report().action((byte) 13).source((byte) 9).syncReport();
                }
                // On cancel, only a step red packet listener that implements
                // `StepPacketAdVideoListener` is told; listeners of other scenes get no callback.
                if (null != listener && adType == TYPE_STEP_RED_PACKET && listener instanceof StepPacketAdVideoListener) {
                    ((StepPacketAdVideoListener) listener).onAdCancel();
                }
            }
        });
    }

    /**
     * Unmapped types return "". Some scenes share one id: box double and box task both use
     * "3529110", and note double and note task both use "3529115".
     */
    private String placeIdByType(int type) {
        String placeId = "";
        if (type == TYPE_REWARDAD) {
            placeId = "3529101";
        } else if (type == TYPE_FULL_SCREENAD) {
            placeId = "3529104";
        } else if (type == TYPE_KNIFE_GAME_REWARDAD) {
            placeId = "3529106";
        } else if (type == SOURCE_TYPE_HOME_BOX_DOUBLE) {
            placeId = "3529110";
        } else if (type == SOURCE_TYPE_HOME_BOX_TASK) {
            placeId = "3529110";
        } else if (type == SOURCE_TYPE_NOTE_BOX_DOUBLE) {
            placeId = "3529115";
        } else if (type == SOURCE_TYPE_NOTE_BOX_TASK) {
            placeId = "3529115";
        } else if (type == SOURCE_TYPE_SIGN) {
            placeId = "3529109";
        } else if (type == SOURCE_TYPE_NEWS_DETAILS_RED) {
            placeId = "3529121";
        } else if (type == SOURCE_STEP_EXCHANGE_LIMIT) {
            placeId = "3529133";
        } else if (type == TYPE_ACHIEVEMENT_DETAIL) {
            placeId = "3529136";
        } else if (type == TYPE_TURNTABLE) {
            placeId = "3529144";
        } else if (type == TYPE_STEP_RED_PACKET) {
            placeId = "3529145";
        } else if (type == COIN_TURNTABLE_GENERAL_DOUBLE) {
            placeId = "3529150";
        } else if (type == COIN_TURNTABLE_THREE_TIMES_START) {
            placeId = "3529149";
        } else if (type == COIN_TURNTABLE_THREE_TIMES_DOUBLE) {
            placeId = "3529151";
        } else if (type == TYPE_SHAKE_RED_PKG_TASK_IN) {
            placeId = "3529152";
        } else if (type == TYPE_SHAKE_RED_PKG_TASK_DOUBLE) {
            placeId = "3529153";
        }
        return placeId;
    }

    /**
     * Static, so it releases the ad loader's state without touching the singleton or its global
     * listener.
     */
    public static void resetRewardVideoAd() {
        AdServiceLocator.getImageLoader().release();
    }
}
