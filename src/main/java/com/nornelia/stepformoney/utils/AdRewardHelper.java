/*
 * Gathers the app's reward features behind one helper: joining a chat group, opening the H5 game
 * with video preloading, coin and error dialogs passed on to TypeEarnDialogManager, reward videos,
 * and a once-a-day brand ad. A video is played by either TTRewardVideoAdManager or
 * RewardVideoAdHelper, chosen from DeviceUtils.useTtRewardVideo and a CubeConfig switch. After the
 * video closes, applyAndAddCoin runs two server calls in order: an apply call returns a uuid, and
 * an add call uses it. Each outcome ends in a dialog or toast and a reply on the Flutter
 * MethodChannel.Result, posted to the UI thread. The clickedMoreTask field is shared between a
 * claim and its coin-dialog listener.
 */
package com.nornelia.stepformoney.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelia.stepformoney.PreferenceStore;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.utils.coin.ToastHelper;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.cmcm.stimulate.dialog.BrandAdDialog;
import com.cmcm.stimulate.dialog.common.StepExchangeLimitDialogManager;
import com.cmcm.stimulate.dialog.common.TypeEarnDialogManager;
import com.cmcm.stimulate.dialog.listener.StepExchangeDialogListener;
import com.cmcm.stimulate.feedback.SingleWebViewActivity;
import com.cmcm.stimulate.knifegame.H5GameActivity;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.report.quzouzou_coin_result;
import com.cmcm.stimulate.util.AudioFocusUtil;
import com.cmcm.stimulate.util.BrandAdUtils;
import com.cmcm.stimulate.video.AddCoinBean;
import com.cmcm.stimulate.video.ApplyAddCoinBean;
import com.cmcm.stimulate.video.CoinDialogListener;
import com.cmcm.stimulate.video.ErrorDialogListener;
import com.cmcm.stimulate.video.RewardVideoAdHelper;
import com.cmcm.stimulate.video.StepPacketAdVideoListener;
import com.cmcm.stimulate.video.TTRewardVideoAdManager;
import com.cmcm.stimulate.video.TTVideoAdListener;
import com.cmcm.stimulate.video.TypeEarnAddModel;
import com.cmcm.stimulate.video.TypeEarnApplyAddModel;
import com.cmcm.stepformoney.business.adslots.RewardAdLoader;
import com.telbenex.common.http.utils.NetworkUtil;
import com.telbenex.common.http.model.ApiResponse;
import com.telbenex.keyboard.RemoteConfig;
import com.telbenex.keyboard.commonutils.ThreadUtil;

import veltevia.cmflutterplugin.cubeconfig.CubeConfigWrapper;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public class AdRewardHelper {

    /**
     * getErrorText maps this code to the earn_task_invalid string and every other code to the
     * network-error string. The claim flow passes it when a server reply has no data. It is public
     * and not final, so other code can change it.
     */
    public static int TASK_INVALID_CODE = 10003;

    /**
     * 前往加QQ群
     */
    public boolean openQqGroup(Activity activity, String number) {
        // Returns true only when startActivity returns without throwing. A null activity returns
        // false without a toast. A thrown exception shows the toast and also returns false.
        boolean flag = false;
        Intent i = new Intent();
        // The group number is appended as the last query value of a fixed URI, so the installed
        // app that handles this scheme receives it.
        i.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + number));
        try {
            if (activity != null) {
                activity.startActivity(i);
                flag = true;
            }
        } catch (Exception ex) {
            // startActivity throws when no installed app handles the URI. The toast asks the user
            // to install the messaging app or join by group number from a PC.
            Toast.makeText(activity, "请先安装手机QQ或从PC端输入群号加入", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    public void openH5Game(Activity activity, String sourceForStep, int stepCount) {
        // Video preloading runs only on a connected Wi-Fi network. On mobile data or offline, the
        // game still opens without a preloaded video.
        if (NetworkUtil.isConnected() && NetworkUtil.isWifi()) {
            if (DeviceUtils.useTtRewardVideo()) {
                TTRewardVideoAdManager.getInstance().loadAd(TTRewardVideoAdManager.TYPE_KNIFE_GAME_REWARDAD,null);
            } else {
                /**预加载激励视频**/
                RewardVideoAdHelper.getInstance().preLoadRewardAd(3);
            }
        }
        // This slot load runs whatever the network state, unlike the preloading above.
        RewardAdLoader.loadAdForSlot("3529170");
        // The game activity is started from the application context, so activity must be non-null
        // here; the step source and count pass through unchanged.
        H5GameActivity.openH5GameActivity(activity.getApplicationContext(), "19",sourceForStep,stepCount);
    }

    /**
     * 弹出领取金币对话框
     */
    public void showEarnCoinDialog2(final Activity activity,
                                    int stepCount,
                                    final int dayTotal,
                                    final int step,
                                    boolean isHaveAd,
                                    final CoinDialogListener listener) {
        // Differs from showCoinsDialogWithType only by the true flag and the fixed task id 302.
        TypeEarnDialogManager.getInstance().showEarnCoinDialog(activity, 302, true, stepCount, dayTotal, step, isHaveAd, listener);
    }

    /**
     * 播放激励视频
     */
    public void playRewardVideo(Activity activity,int moreAdSlotB,boolean preload,TTVideoAdListener videoAdListener){
        // This reads the key new_switch_coin, with 0 as the default, while playVideoAd reads
        // new_switch. The two entry points can therefore choose different players.
        int newSwitch = CubeConfigWrapper.INSTANCE.getCubeConfig(1, "zouduoudo_video_switch", "new_switch_coin", 0).intValue();
        // TT plays when the device flag asks for it or the switch is anything but 1. Example: with
        // the flag false, a switch of 1 goes to RewardVideoAdHelper and a switch of 0 goes to TT.
        if (DeviceUtils.useTtRewardVideo() || 1 != newSwitch){
            TTRewardVideoAdManager.getInstance().playADVideo(activity, TTRewardVideoAdManager.TYPE_REWARDAD,
                    moreAdSlotB,preload,videoAdListener);
        }else{
            // This branch ignores moreAdSlotB and passes fixed 1 and 0. The anonymous listener
            // converts RewardShowListener callbacks into TTVideoAdListener ones; bar clicks are
            // not forwarded.
            RewardVideoAdHelper.getInstance().playADVideo(activity,1,0,preload
                    , new RewardShowListener() {
                        @Override
                        public void onAdShow() {
                            if (videoAdListener != null){
                                videoAdListener.onVideoAdShow();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onAdClose() {
                            if (videoAdListener != null){
                                videoAdListener.onVideoAdClose();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if (videoAdListener != null){
                                videoAdListener.onVideoComplete();
                            }
                        }

                        @Override
                        public void onAdError(int i, String s) {
                            if (videoAdListener != null){
                                videoAdListener.onError(i, s);
                            }
                        }
                    });
        }
    }

    /**
     * 错误对话框
     */
    public void showErrorDialog2(final Activity activity,
                                 int type,
                                 int taskId,
                                 boolean showErrorType,
                                 String positiveButtonText,
                                 int alreadyCompleteType,
                                 byte buttonType,
                                 final ErrorDialogListener listener) {
        // The argument order differs from this method's own: positiveButtonText is passed ahead of
        // showErrorType.
        TypeEarnDialogManager.getInstance().showErrorDialog(activity, type, taskId, positiveButtonText, showErrorType, alreadyCompleteType, buttonType,
                listener);
    }

    /**
     * 302场景的金币对话框
     */
    public void showCoinDialog302(final Activity activity,
                                  int stepCount,
                                  final int dayTotal,
                                  final int step,
                                  boolean isHaveAd,
                                  final CoinDialogListener listener) {
        // Thin wrapper that fixes the task id at 302 and uses the false flag path of
        // showCoinsDialogWithType.
        showCoinsDialogWithType(activity, 302, stepCount, dayTotal, step, isHaveAd, listener);

    }

    /**
     * 117场景的金币对话框
     */
    public void showCoinDialog117(final Activity activity,
                                  int stepCount,
                                  final int dayTotal,
                                  final int step,
                                  boolean isHaveAd,
                                  final CoinDialogListener listener) {
        // Same as showCoinDialog302 but with task id 117.
        showCoinsDialogWithType(activity, 117, stepCount, dayTotal, step, isHaveAd, listener);
    }

    /**
     * 按任务类型展示金币对话框
     */
    public void showCoinsDialogWithType(final Activity activity,
                                        int taskId,
                                        int stepCount,
                                        final int dayTotal,
                                        final int step,
                                        boolean isHaveAd,
                                        final CoinDialogListener listener) {

        // The false flag is the only difference from showEarnCoinDialog2; all other arguments go
        // straight to the dialog manager.
        TypeEarnDialogManager.getInstance().showEarnCoinDialog(activity, taskId, false, stepCount, dayTotal, step, isHaveAd, listener);
    }

    /**
     * 完成详情弹窗
     */
    public void showCoinsCompleteDetails2(final Activity activity, int taskId) {

        TypeEarnDialogManager.getInstance().showCoinsCompleteDetails(activity, taskId);
    }


    public void playVideoForChannel(Activity activity, int addCoinTaskId,int coins,int currentCoins, boolean showDialog, boolean showErrorDialog,
                                    final MethodChannel.Result result) {
        // Channel-facing entry with no extra listener; all branching happens in playVideoAd.
        playVideoAd(activity,addCoinTaskId,coins,currentCoins,showDialog,showErrorDialog,result,null);
    }

    public void playVideoAd(Activity activity, int addCoinTaskId, int coins, int currentCoins, boolean showDialog, boolean showErrorDialog,
                            final MethodChannel.Result result, RewardShowListener listener) {
        // TT plays unless the device flag is false and this switch is exactly 1. Example: flag
        // false with switch 1 goes to playStepPacketVideo; flag false with switch 0 falls back to
        // playTtVideo.
        int newSwitch = CubeConfigWrapper.INSTANCE.getCubeConfig(1, "zouduoudo_video_switch", "new_switch", 0).intValue();
        if (DeviceUtils.useTtRewardVideo()) {
            playTtVideo(activity,addCoinTaskId,coins,currentCoins,showDialog,showErrorDialog,result,listener);
        } else if(1 == newSwitch){
            playStepPacketVideo(activity,addCoinTaskId,coins,currentCoins,showDialog,showErrorDialog,result,listener);
        }else {
            playTtVideo(activity,addCoinTaskId,coins,currentCoins,showDialog,showErrorDialog,result,listener);
        }
    }

    /**
     * 步赚包视频
     */
    private void playStepPacketVideo(final Activity activity, final int addCoinTaskId, final int coins, final int currentCoins, final boolean showDialog, final boolean showErrorDialog, final MethodChannel.Result result, final RewardShowListener listener) {
        // Audio focus is requested when the ad shows or its bar is clicked. It is released on
        // close, completion or error, so each way the ad ends gives focus back.
        RewardVideoAdHelper.getInstance().playADVideo(activity, addCoinTaskId, currentCoins, new StepPacketAdVideoListener() {
            @Override
            public void onAdShow() {
                AudioFocusUtil.getInstance().requestAudioFocus();
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                AudioFocusUtil.getInstance().requestAudioFocus();
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                // showErrorDialog chooses the outcome: when true, closing starts the coin claim,
                // and when false the channel gets 0 at once.
                AudioFocusUtil.getInstance().releaseAudioFocus();
                if (showErrorDialog) {
                    // coins fills the addCoinTaskId parameter of applyAndAddCoin. The claim's
                    // dialogs and reports therefore carry this value as their task id.
                    applyAndAddCoin(activity, currentCoins, coins, showDialog, result);
                } else if (result != null) {
                    result.success(0);
                }

                // applyAndAddCoin returns before its server calls finish, so the caller's
                // onAdClose runs before the claim outcome is known.
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                AudioFocusUtil.getInstance().releaseAudioFocus();
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMessage) {
                AudioFocusUtil.getInstance().releaseAudioFocus();
                if (listener != null) {
                    listener.onAdError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * TT激励视频
     */
    private void playTtVideo(final Activity activity,final int addCoinTaskId,final int coins,final int currentCoins,final boolean showDialog,final boolean showErrorDialog,final MethodChannel.Result result,final RewardShowListener listener) {
        // The same close handling as playStepPacketVideo, but this path does no audio-focus work
        // and ignores onAction.
        TTRewardVideoAdManager.getInstance().playADVideo(activity,addCoinTaskId,currentCoins, new TTVideoAdListener() {
            @Override
            public void onAction(Object... args) {

            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onAdError(code, msg);
                }
            }

            @Override
            public void onVideoAdClose() {
                // As in the other player, a true showErrorDialog starts the claim with coins in
                // the task-id position; otherwise the reply is 0.
                if (showErrorDialog) {
                    applyAndAddCoin(activity, currentCoins, coins, showDialog, result);
                } else {
                    if (result != null) {
                        result.success(0);
                    }
                }

                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onVideoAdClick() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }
        });
    }

    /**
     * Written by applyAndAddCoin and by the coin dialog's more-task handler. It stops onDismiss
     * from sending a second reply after 300 was sent.
     */
    boolean clickedMoreTask = false;

    /**
     * 申请金币，并且领币
     */
    private void applyAndAddCoin(final Activity activity, final int currentCoins, final int addCoinTaskId, final boolean showDialog, final MethodChannel.Result result) {
        // Reset at the start of each claim, so a more-task click from an earlier dialog does not
        // block this claim's dismiss reply.
        clickedMoreTask = false;

        // Step one of two: apply with source "18". The add step below uses the same source.
        TypeEarnApplyAddModel applyAddModel = new TypeEarnApplyAddModel(activity, "18");
        applyAddModel.applyAddCoin(new DataSource.OnLoadDataResultCallback() {
            @Override
            public void onLoadSuccess(Object object, boolean isFromCache) {
                // The callback hands back an untyped Object, which is cast to the apply response
                // type.
                handleApplyResult((ApiResponse<ApplyAddCoinBean>) object, isFromCache);
            }

            @Override
            public void onLoadError(int errorCode) {
                // A load failure shows the network-error text (any code other than
                // TASK_INVALID_CODE) and answers the channel with 0.
                reportError(activity, addCoinTaskId, errorCode, false, currentCoins);
                replyZero(activity, result);
            }

            // An entity code of 0 goes on to the add step. A code of -18 opens the completion
            // details. Any other code shows the server's own msg. Missing data shows the
            // task-invalid text.
            public void handleApplyResult(ApiResponse<ApplyAddCoinBean> object, boolean isFromCache) {
                ApplyAddCoinBean entity = object.data;
                if (entity != null) {
                    if (entity.code == 0) {
                        // 申请成功
                        TypeEarnAddModel addModel = new TypeEarnAddModel(activity, entity.uuid, "18");
                        // Step two uses the uuid returned by the apply step, so it can only run
                        // after a successful apply.
                        addModel.addCoin(new DataSource.OnLoadDataResultCallback() {

                            @Override
                            public void onLoadSuccess(Object object, boolean isFromCache) {
                                handleAddResult((ApiResponse<AddCoinBean>) object, isFromCache);
                            }

                            @Override
                            public void onLoadError(int errorCode) {
                                // As in the apply step, a load failure here shows the
                                // network-error text and replies 0.
                                reportError(activity, addCoinTaskId, errorCode, false, currentCoins);
                                replyZero(activity, result);
                            }

                            public void handleAddResult(ApiResponse<AddCoinBean> object, boolean isFromCache) {
                                AddCoinBean addCoinBean  = object.data;
                                if (addCoinBean != null) {
                                    if (addCoinBean.code == 0) {
                                        // coin arrives as a string and is parsed to int before the
                                        // zero check below.
                                        int coin = Integer.valueOf(addCoinBean.coin);
                                        // A zero grant shows the toast and answers result with 0;
                                        // no dialog or report follows.
                                        if (0 == coin) {
                                            // 如果金币是0，则toast 提示
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastHelper.showToast(activity, 5);
                                                    if (result != null) {
                                                        result.success(0);
                                                    }
                                                }
                                            });
                                        } else {
                                            // total_coin is parsed the same way and becomes the
                                            // dialog's dayTotal.
                                            int dayTotal = Integer.valueOf(addCoinBean.total_coin);
                                            // 领币成功埋点
                                            new quzouzou_coin_result().setReport((byte) 4, (byte) 1);
                                            // The arguments map as follows: coin as stepCount,
                                            // dayTotal, currentCoins as step, and showDialog as
                                            // isHaveAd. The listener decides what the channel
                                            // receives.
                                            showCoinsDialogWithType(activity, addCoinTaskId, coin, dayTotal, currentCoins, showDialog, new CoinDialogListener() {
                                                @Override
                                                public void onDismiss() {
                                                    // Dismiss replies 0 only if the more-task button was
                                                    // not pressed, so each dialog sends a single reply:
                                                    // 0 or 300.
                                                    if (result != null && !clickedMoreTask) {
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                result.success(0);
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onClickCloseBtn() {
                                                    // 点关闭按钮
                                                    new quzouzou_coin_result().setReport((byte) 4, (byte) 3);
                                                }

                                                @Override
                                                public void onClickMoreTaskBtn() {
                                                    // Set before replying, so the dismiss that follows
                                                    // sees it and skips its 0 reply.
                                                    clickedMoreTask = true;
                                                    // 点更多任务按钮
                                                    new quzouzou_coin_result().setReport((byte) 4, (byte) 4);
                                                    if (result != null) {
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The value 300 lets the Flutter side tell a
                                                                // more-task click apart from a plain dismiss.
                                                                result.success(300);
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onClickDoubleBtn() {
                                                    // 点双倍按钮
                                                    new quzouzou_coin_result().setReport((byte) 4, (byte) 5);
                                                }

                                                @Override
                                                public void onAdClick() {
                                                    new quzouzou_coin_result().setReport((byte) 4, (byte) 6);

                                                }
                                            });
                                        }
                                    } else {
                                        // A non-zero add code shows the server's code and message,
                                        // then replies 0 on the UI thread.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showErrorAndReport(activity, addCoinTaskId, addCoinBean.code, addCoinBean.msg, false, currentCoins);
                                                if (result != null) {
                                                    result.success(0);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // No data in the add reply shows the task-invalid text, as in
                                    // the apply step, and answers result with 0.
                                    reportError(activity, addCoinTaskId, TASK_INVALID_CODE, false, currentCoins);
                                    replyZero(activity, result);
                                }
                            }
                        });
                    } else if(entity.code == -18){
                        showCoinsCompleteDetails2(activity, addCoinTaskId);
                        replyZero(activity, result);
                    } else {
                        // Any other apply code shows the server message in the error dialog and
                        // replies 0.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrorAndReport(activity, addCoinTaskId, entity.code, entity.msg, false, currentCoins);
                                if (result != null) {
                                    result.success(0);
                                }
                            }
                        });
                    }
                } else {
                    // An apply reply with no data is treated as an invalid task.
                    reportError(activity, addCoinTaskId, TASK_INVALID_CODE, false, currentCoins);
                    replyZero(activity, result);
                }
            }
        });
    }

    /**
     * Does nothing for a null result. Otherwise it posts success(0) to the UI thread, because
     * Flutter expects channel replies on the main thread.
     */
    private void replyZero(Activity activity, final MethodChannel.Result result) {
        if (result != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    result.success(0);
                }
            });
        }
    }

    /**
     * A null activity gives an empty message. TASK_INVALID_CODE gives the invalid-task string, and
     * every other code gives the network-error string.
     */
    private String getErrorText(Activity activity, int errorCode) {
        if (activity == null)
            return "";
        if (errorCode == TASK_INVALID_CODE) {
            return activity.getResources().getString(R.string.earn_task_invalid);
        } else {
            return activity.getResources().getString(R.string.earn_task_network_error);
        }
    }

    private void reportError(final Activity activity, final int addCoinTaskId, int errorCode, final boolean showDialog, final int currentCoins) {
        // A null or finishing activity skips both the report and the dialog, so nothing is shown
        // on a closing screen.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorAndReport(activity, addCoinTaskId, errorCode, getErrorText(activity, errorCode), showDialog, currentCoins);

                }
            });
        }
    }

    /**
     * Logs the failure report first, then shows the error dialog with no listener, so the dialog's
     * buttons do not call back here.
     */
    private void showErrorAndReport(Activity activity, int addCoinTaskId, int errorCode, String msg, boolean showDialog, int currentCoins) {
        if (activity != null) {
            new quzouzou_coin_result().setReport((byte) 4, (byte) 2);
            // errorCode fills the taskId slot, msg the button-text slot, showDialog the
            // showErrorType slot and currentCoins the alreadyCompleteType slot.
            showErrorDialog2(activity, addCoinTaskId, errorCode, showDialog, msg, currentCoins, (byte) 4,null);
        }
    }

    public void openWebPage(String title, String url, String sourceForStep) {
        // An empty or null url opens nothing.
        if (!TextUtils.isEmpty(url)) {
            SingleWebViewActivity.startSingleWebViewActivity(url, title,sourceForStep);
        }
    }

    /**
     * 显示步赚币兑换超限弹窗
     */
    public void showStepExchangeLimitDialog(Context context, String sourceTag, StepExchangeDialogListener listener) {
        // Passes the context, source tag and listener straight to the shared dialog manager.
        StepExchangeLimitDialogManager.getInstance().showDialog(context, sourceTag,listener);
    }

    public void showAchievementToast(String coins,Activity activity) {
        // Runs on the UI thread, so it can be called from any thread. The toast uses the
        // achievement_dialog layout, centred on screen.
        activity.runOnUiThread(() -> {
            Toast toast = new Toast(activity);
            View toastView = View.inflate(activity, R.layout.achievement_dialog, null);
            TextView textView = toastView.findViewById(R.id.achievement_dialog_coin);
            // The coin string is shown with a plus sign prefix, for example "120" becomes "+120".
            textView.setText("+"+coins);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        });
    }

    public void showBrandAd(final Context context) {
        // Nothing happens unless a brand-ad request for this slot has already succeeded today and
        // the remote popup switch is on.
        if (!BrandAdUtils.isReqSucBrandAdToday(context, "3529174") ||
                !RemoteConfig.isBrandAdPopupEnabled()) {
            return;
        }
        // When DateUtil.isSameDay says the stored show time is not today, the shown flag is
        // cleared, which starts a new day's allowance.
        if (!DateUtil.isSameDay(PreferenceStore.getTodayBrandAdDialogShowTime(context))) {
            PreferenceStore.setTodayBrandAdDialogShown(context, false);
        }
        if (PreferenceStore.isTodayBrandAdDialogShown(context)) {
            return;
        }
        // The flag and time are saved before loading, so a second call during the fetch returns
        // early instead of loading again.
        PreferenceStore.setTodayBrandAdDialogShown(context, true);
        PreferenceStore.setTodayBrandAdDialogShowTime(context, System.currentTimeMillis());
        // loadAd can return an ad directly. When it does, the ad is shown below; otherwise the
        // fetch callback shows one.
        NativeAd nativeAd = AdServiceLocator.getSdk().loadAd("3529174", new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> list) {
                // Only the first fetched ad is shown; an empty or null list shows nothing.
                if (list != null && list.size() > 0) {
                    showBrandAdDialog(context, list.get(0));
                }
            }

            @Override
            public void onAdFetchFail(ErrorCode errorCode) {
                // On failure both values are cleared, so a later call the same day can try again.
                PreferenceStore.setTodayBrandAdDialogShown(context, false);
                PreferenceStore.setTodayBrandAdDialogShowTime(context, 0L);
            }
        }, false);
        // A directly returned ad is shown at once, without waiting for the callback.
        if (nativeAd != null) {
            showBrandAdDialog(context, nativeAd);
        }
    }

    private void showBrandAdDialog(final Context context, final NativeAd nativeAd) {
        // The dialog is created and shown inside a runnable handed to ThreadUtil.post, not on the
        // caller's thread.
        ThreadUtil.post(0, new Runnable() {
            @Override
            public void run() {
                BrandAdDialog dialog = new BrandAdDialog(context, nativeAd);
                dialog.show();
            }
        });
    }
}
