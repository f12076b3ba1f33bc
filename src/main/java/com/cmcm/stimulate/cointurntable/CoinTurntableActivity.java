/*
 * Web view screen for a coin lucky-wheel page that calls native code through the cm_web_app
 * JavaScript bridge. The page asks for reporting and user parameters, shows toasts and result
 * dialogs, and requests reward videos. playADVideo plays a video; only when it closes after
 * completing does handleADClose act. It either calls the page's startLuckyDraw or posts a doubling
 * request whose reply opens a gold-rain animation. Bridge calls arrive off the main thread, so UI
 * work is posted through runOnUiThread. A top-right button switches the web view to the prize
 * history page, and back navigation restores it.
 */
package com.cmcm.stimulate.cointurntable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.nornelia.activevalue.b.HttpClient2;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.utils.AppUtils;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.box.BoxResultListener;
import com.cmcm.stimulate.dialog.task.GoldRainDialog;
import com.cmcm.stimulate.giftad.AppChannel;
import com.cmcm.stimulate.report.quzouzou_gift_h5;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.cmcm.stimulate.turntable.activity.WrapperWebviewActivity;
import com.cmcm.stimulate.util.InfocDataUtils;
import com.cmcm.stimulate.video.RewardVideoAdHelper;
import com.google.gson.Gson;
import com.telbenex.keyboard.DeviceInfoHelper;
import com.telbenex.keyboard.commonutils.ThreadUtil;
import com.telbenex.keyboard.view.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币幸运转盘
 */
public class CoinTurntableActivity extends WrapperWebviewActivity {

    /**
     * Task id sent both in the user parameters for the page and in every doubling request.
     */
    private static final int TASK_CONF_ID = 118;

    //转盘地址
    private static final String LINK_COIN_TURNABLE = "https://coin-wheel.example/h5/lottery-v2/#/";
    //开奖记录
    private static final String LINK_HISTORY = "https://coin-wheel.example/h5/lottery-v2/index.html#/getlist";

    //双倍领取类型：普通双倍领取
    private final int REQ_ACTION_GENERAL_DOUBLE = 1;
    //双倍领取类型：3倍双倍领取
    private final int REQ_ACTION_THREE_TIMES_DOUBLE = 2;

    //普通单独看视频的广告
    private final int SHOW_AD_THREE_TIMES_START = 1;
    //3次双倍单独看视频的广告
    private final int SHOW_AD_THREE_TIMES_DOUBLE = 2;

    /**
     * Passed to ToastUtils as the duration for every toast shown by showUIToast.
     */
    private final int TOAST_DURATION = 2;

    /**
     * Set to this in onCreate and read by bridge, dialog and network callbacks that may run on
     * other threads; showUIToast checks it for null.
     */
    private Activity mActivity;

    /**
     * Button that opens the prize history; it hides itself on click and is made visible again by
     * onBackPressed.
     */
    private View topRightView;

    /**
     * Starts from the SDK's application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added; the turntable URL goes in the finance_navigate_url extra.
     */
    public static void startCoinTurntableActivity() {
        Intent intent = new Intent();
        intent.setClass(AdServiceLocator.getSdk().getAppInfo().getContext(),
                CoinTurntableActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finance_navigate_url", LINK_COIN_TURNABLE);
        AdServiceLocator.getSdk().getAppInfo().getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTabColor(R.color.coin_turntable_title);
        setNeedSetTitle(false);

        mActivity = this;
        topRightView = View.inflate(mContext, R.layout.coin_turntable_top_right_view, null);
        // Loads the history page into the same web view instead of opening a new screen, so
        // onBackPressed can return with goBack.
        topRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new quzouzou_gift_h5().setAction(7).syncReport();
                mWebView.loadUrl(LINK_HISTORY);
                topRightView.setVisibility(View.GONE);
                setCenterTitle("奖品袋");
            }
        });
        addTopRightView(topRightView);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.coin_turntable_title));

        // An interstitial ad for position 303 is requested each time the screen is created, with
        // no listener attached.
        AdServiceLocator.getSdk().showAd(InterstitialAdUtil.getPosid(303), null);
    }

    /**
     * 显示Toast提示
     */
    private void showUIToast(final String toast) {
        // Called from bridge threads and network callbacks; an empty message, or a call before
        // onCreate has set mActivity, is ignored rather than posted.
        if (mActivity == null || TextUtils.isEmpty(toast)) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastText(toast, TOAST_DURATION);
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initJsInternal() {
        super.initJsInternal();
        // The page reaches the inner class's @JavascriptInterface methods under the name
        // cm_web_app.
        mWebView.addJavascriptInterface(new JSInviteFriendsWebView(this), "cm_web_app");
    }

    /**
     * The page's JavaScript invokes these methods on a WebView background thread, not the main
     * thread, so anything touching views goes through runOnUiThread.
     */
    public class JSInviteFriendsWebView {
        Activity mActivity;

        JSInviteFriendsWebView(Activity activity) {
            this.mActivity = activity;
        }

        @JavascriptInterface
        public void showResultDialog(String bean){
            // Only a non-empty payload that parses to a bean with code 0 opens a win dialog; other
            // payloads are dropped without feedback.
            if(!TextUtils.isEmpty(bean)){
                Gson gson = new Gson();
                CoinTurntableBean coinTurntableBean = gson.fromJson(bean, CoinTurntableBean.class);

                if(coinTurntableBean != null && coinTurntableBean.getCode() == 0) {
                    showWinDialog(coinTurntableBean.getCoin(), coinTurntableBean.getType());
                }
            }
        }

        @JavascriptInterface
        public String getReportData() {
            // Returns an empty string instead of null when no base parameters exist, so the page
            // always receives a string.
            JSONObject json = InfocDataUtils.getBaseParams();
            if (json == null) {
                return "";

            } else {
                return json.toString();
            }
        }

        @JavascriptInterface
        public String getUserandAndroidInfo() {
            // Starts from the shared base parameters and adds the app version, channel, tokens and
            // task id.
            UserInfoBean userInfoBean = UserInfoStore.getInstance(mActivity).getLoginUserInfo();
            JSONObject json = InfocDataUtils.getBaseParams();
            if (json == null) {
                return "";
            } else {
                // app_token is filled only when a stored user exists and the store reports a
                // logged-in user; otherwise it is sent as an empty string.
                try {
                    json.put("apkversion", "" + AdServiceLocator.getSdk().getAppInfo().getVersionName());
                    json.put("apkchannel", AppChannel.getChannel(mActivity));
                    //businessid,appToken,deviceToken  开放平台的
                    json.put("app_token", userInfoBean != null
                            && UserInfoStore.getInstance(mContext).hasLoginUser() ? userInfoBean.getAccessToken() : "");
                    json.put("businessid", "YOUR_BUSINESS_ID");
                    json.put("device_token", AppSaveAccountInfoUtils.getDeviceLoginAccessToken(mContext));
                    json.put("task_id", TASK_CONF_ID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a JSONException, in which case the page gets the base
                // parameters with only the fields added before the failure.
                return json.toString();
            }
        }

        /**
         * js显示toast
         *
         * @param content toast内容
         */
        @JavascriptInterface
        public void showToast(String content) {
            showUIToast(content);
        }

        @JavascriptInterface
        public String getShumeiId() {
            return DeviceInfoHelper.getUserId();
        }

        /**
         * 显示错误弹框并重置
         */
        @JavascriptInterface
        public void showErrorDialog(){
            // Reuses the win dialog with zero coins and type 0 as the error state.
            showWinDialog(0, 0);
        }

        /**
         * 播放广告视频 1-看完视频后开始抽奖  2-看完视频后领取双倍奖励
         */
        @JavascriptInterface
        public void showInterstitialAd(int type){
            // Page type 1 plays video 15, which starts the draw after closing; page type 2 plays
            // video 16, which requests the three-times double; any other value is ignored.
            if(type == 1){
                playADVideo(15);
            }else if(type == 2){
                playADVideo(16);
            }
        }
    }

    /**
     * 显示中奖弹框
     * @param type : 弹框类型
     * @param coinNumber : 中奖的金币数字
     */
    public void showWinDialog(final int coinNumber, final int type){
        // Posted to the UI thread because it is called from bridge methods.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new quzouzou_gift_h5().setAction(13).syncReport();

                // The dialog receives 303 and the page's type; its text is the coin string
                // resource formatted with coinNumber.
                CoinTurntableDialog coinTurntableDialog = new CoinTurntableDialog(mActivity,
                        null, 303, type);
                coinTurntableDialog.showWinDialog(mActivity.getString(R.string.coin_turntable_dialog_coin, coinNumber));
                coinTurntableDialog.setResultListener(new BoxResultListener() {
                    @Override
                    public void onClose() {
                        new quzouzou_gift_h5().setAction(15).syncReport();
                    }

                    @Override
                    public void onMoreTask() {
                        Intent intent = new Intent();
                        // Asks the main screen, through a local broadcast carrying tabTo 3, to
                        // switch tabs, then finishes this activity 500 ms later.
                        intent.setAction("com.nornelia.stepformoney.main.tabto");
                        intent.putExtra("tabTo", 3);
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                        ThreadUtil.postDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                mActivity.finish();
                            }
                        }, 500L);
                    }

                    @Override
                    public void onAdClick() {
                        new quzouzou_gift_h5().setAction(14).syncReport();
                        // Ad type 14 leads to the normal doubling request once the video completes
                        // and closes.
                        playADVideo(14);
                    }
                });
                coinTurntableDialog.show();
            }
        });
    }

    /**
     * 播放广告视频
     */
    private void playADVideo(final int type){
        // Posted to the UI thread because callers include bridge methods running on a background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardVideoAdHelper.getInstance().playADVideo(mActivity, type ,0, new RewardShowListener() {
                    // Per-playback flag set on completion, so closing a video before it ends
                    // grants nothing.
                    private boolean mVideoCompleted;
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        if (mVideoCompleted) {
                            handleADClose(type);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        mVideoCompleted = true;
                        // Preloading after each completed video prepares the next ad; preloadAD
                        // skips this when not on Wi-Fi.
                        preloadAD();
                    }

                    @Override
                    public void onAdError(int code, String msg) {

                    }
                });
            }
        });
    }

    /**
     * 广告视频关闭的回调处理
     * @param type
     */
    private void handleADClose(int type){
        // Types 14 and 16 request the double with action 1 or 2, type 15 starts the draw inside
        // the page, and any other type does nothing.
        switch (type){
            case 14:
                //普通视频双倍返回
                requestDoubleCoin(REQ_ACTION_GENERAL_DOUBLE);
                break;
            case 15:
                if(mWebView != null){
                    try {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Called on the UI thread because WebView methods must run on the
                                // thread the view was created on.
                                mWebView.loadUrl("javascript:startLuckyDraw()");
                            }
                        });
                    }catch (Exception e){
                    }
                }
                break;
            case 16:
                requestDoubleCoin(REQ_ACTION_THREE_TIMES_DOUBLE);
                break;
        }
    }

    /**
     * 获取双倍获取金币后的动画显示
     */
    private void showCoinAnimation(final int coins){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new quzouzou_gift_h5().setAction(16).syncReport();
                // The report at the top is sent even when the activity is finishing, but the
                // dialog is shown only on a live activity.
                if(mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()){
                    return;
                }
                GoldRainDialog goldRainDialog = new GoldRainDialog(mActivity);
                goldRainDialog.setCoins(coins);
                goldRainDialog.show();
            }
        });
    }

    /**
     * 请求双倍接口
     */
    private void requestDoubleCoin(int action) {
        // The raw ArrayMap carries the task id and the action value, 1 for the normal double or 2
        // for the three-times double, with the request.
        ArrayMap params = new ArrayMap();
        params.put("task_id", TASK_CONF_ID);
        params.put("action", action);

        HttpClient2.getInstance().post2("https://coin-wheel.example/2/api/turn_award/double", mActivity, params, false,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        showErrorToast();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Every failure, whether transport, missing body, read error, bad JSON or
                        // a non-zero code, ends in the same error toast.
                        try {
                            if(response == null || response.body() == null){
                                showErrorToast();
                            }else {
                                String body = response.body().string();
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    int errCode = jsonObject.getInt("code");
                                    // coin is read before code is checked, so a failure reply
                                    // without a coin field raises JSONException and still ends in
                                    // the error toast.
                                    int coin = jsonObject.getInt("coin");
                                    if(errCode == 0){
                                        showCoinAnimation(coin);
                                    }else {
                                        showErrorToast();
                                    }
                                } catch (JSONException e) {
                                    showErrorToast();
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            showErrorToast();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示网络异常提示
     */
    private void showErrorToast(){
        showUIToast(mActivity.getResources().getString(R.string.coin_turntable_double_fail));
    }

    private void preloadAD() {
        // Preloads the three reward video types used by playADVideo, but only on Wi-Fi.
        if (AppUtils.isWifi(mActivity)) {
            RewardVideoAdHelper.getInstance().preLoadRewardAd(14);
            RewardVideoAdHelper.getInstance().preLoadRewardAd(15);
            RewardVideoAdHelper.getInstance().preLoadRewardAd(16);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so ads are ready before the page asks for a video.
        preloadAD();
    }

    @Override
    public void onBackPressed() {
        // Without a network, back always closes the screen instead of stepping through web
        // history.
        if (!AppUtils.isNetworkAvailable(AdServiceLocator.getSdk().getAppInfo().getContext())) {
            finish();
        } else {
            // Every web back step shows the history button and clears the title again, undoing
            // what opening the history page did.
            if (mWebView != null&& mWebView.canGoBack()) {
                mWebView.goBack();
                topRightView.setVisibility(View.VISIBLE);
                setCenterTitle("");
            } else {
                finish();
            }
        }
    }

}
