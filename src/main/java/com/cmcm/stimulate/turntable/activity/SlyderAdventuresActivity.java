/*
 * Hosts the turntable web page in a WebView and exposes a JavaScript bridge named cm_web_app for
 * network checks, login, user and device info, toasts and ad display. When the bridge is set up,
 * the activity registers itself as the shared InterstitialAdHelper fail listener, so when the
 * interstitial screen finds no ad, failAd calls the page's tryAgain() and preloads ads again. Ads
 * are also preloaded on every resume. The login flag links gotoLogin with onResume: after the page
 * asks for login, the next resume calls the page's addPoints() if a user is now logged in, or
 * calls refresh() otherwise.
 */
package com.cmcm.stimulate.turntable.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.core2.AdLog;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.giftad.AppChannel;
import com.cmcm.stimulate.report.quzouzou_anticheat_getid;
import com.cmcm.stimulate.service.WebBussinessAIDLUtil;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdHelper;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.turntable.ad.FullScreenAdHelper;
import com.cmcm.stimulate.util.BackEventHelper;
import com.cmcm.stimulate.util.InfocDataUtils;
import com.telbenex.keyboard.DeviceInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SlyderAdventuresActivity extends WrapperWebviewActivity implements InterstitialAdHelper.AdFailListener {
    public static final String CM_TURNTABLE_KEY_AD_SECTION = "cm_cn_turntable_tableplaque";
    public static final String CM_TURNTABLE_KEY_AD_SHOW = "show";
    public static final int FUCTION_TYPE_BUSINESS = 1;
    public static final int TURNTABLE_FROM = 109;
    private static final String BUSSINESS_ID = "689240856";
    private static final String EXCHANGE_RATE = "ex_rate";
    private static final String KEY_TURNTABLE_POSID = "turntable_posid";
    private static final byte LANDING_FROM = 35;
    private static final String TASK_CONF_ID = "16";
    /**
     * Set from the bridge's gotoLogin and consumed in the next onResume.
     */
    boolean login = false;
    private int mExRate;
    /**
     * Default ad posid, replaced only by a non-empty posid extra.
     */
    private String mTurntablePosId = "3529159";

    /**
     * Launches from the SDK application context, hence FLAG_ACTIVITY_NEW_TASK; the extras are read
     * back in onCreate.
     */
    public static void startSlyderAdventuresActivity(String title, String url, String turntablePosId,int exRate) {
        Intent intent = new Intent(AdServiceLocator.getSdk().getAppInfo().getContext(), SlyderAdventuresActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("finance_navigate_url", url);
        intent.putExtra(KEY_TURNTABLE_POSID, turntablePosId);
        intent.putExtra(EXCHANGE_RATE, exRate);
        AdServiceLocator.getSdk().getAppInfo().getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            String turntablePosId = intent.getStringExtra(KEY_TURNTABLE_POSID);
            if (!TextUtils.isEmpty(turntablePosId)) {
                mTurntablePosId = turntablePosId;
            }
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                initTitle(title);
            }
            // Defaults to 0 when the caller sent no rate; the value is passed on when the page
            // asks for the interstitial ad.
            mExRate = intent.getIntExtra(EXCHANGE_RATE,0);
        }

    }

    @Override
    public void initJsInternal() {
        super.initJsInternal();
        // Registers this activity so the interstitial screen can report a failed ad load back to
        // the page.
        InterstitialAdHelper.getInstance().setAdFailListener(this);
        mWebView.addJavascriptInterface(new JSSlyderAdventures(this), "cm_web_app");
    }

    @Override
    public void failAd() {
        if (mWebView != null) {
            try {
                // Posted to the UI thread because WebView calls must run there and failAd may be
                // called from elsewhere.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:tryAgain()");
                    }
                });
            } catch (Exception e) {

            }
        }
        // Preloads again so the page's retry has a fresh ad to show.
        preLoadInstertitialAd();

    }

    private void preLoadInstertitialAd(){
        if (AdServiceLocator.getSdk() != null) {
            AdLog.info("devlog","预加载广告" + mTurntablePosId);
            // Preloads the turntable posid, the full-screen and reward-video ads, and the
            // interstitial posid for source 306; nothing runs when the SDK is absent.
            WebBussinessAIDLUtil.getInstance().preLoadAD(mTurntablePosId, this);
            FullScreenAdHelper.getInstance().preLoadFullScreenAd(this);
            FullScreenAdHelper.getInstance().preLoadRewardVideoAd(this);
            WebBussinessAIDLUtil.getInstance().preLoadAD(InterstitialAdUtil.getPosid(306),this);
        }
    }

    public void tryAgain(){
        if (mWebView != null) {
            mWebView.loadUrl("javascript:tryAgain()");
        }
    }

    @Override
    public void onBackPressed() {
        // The real back navigation runs only in the callback, after the helper has finished its
        // back-event ad handling.
        BackEventHelper.handleBackShowAdEvent(this, "backevent_scene_turntable", new BackEventHelper.BackShowAdEventCallback() {

            @Override
            public void onEventFinish() {
                SlyderAdventuresActivity.super.onBackPressed();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        preLoadInstertitialAd();
       // Reached on return from a login the page requested; the flag is cleared on both paths so
       // later resumes do nothing extra.
       if(login){
            if(isLogin()){
                if (mWebView != null ) {
                    mWebView.loadUrl("javascript:addPoints()");
                }
                login = false;
                return;
            }
            refresh();
            login = false;
        }
    }


    /**
     * Inner class so bridge calls can reach the activity's login flag, exchange rate and login
     * check. Bridge methods run on a WebView thread, not the UI thread, so UI work inside them is
     * posted with runOnUiThread.
     */
    public class JSSlyderAdventures {
        Activity mActivity = null;

        public JSSlyderAdventures(){}
        public JSSlyderAdventures(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public boolean isNetworkAvailable() {
            boolean isNetworkAvailable = false;
            if (mActivity == null) {
                return isNetworkAvailable;
            }
            try {
                ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity != null) {
                    NetworkInfo info = connectivity.getActiveNetworkInfo();
                    if (info != null && info.isAvailable() && info.isConnected()) {
                        isNetworkAvailable = true;
                    } else {
                        isNetworkAvailable = false;
                        showErrorView();
                    }
                }
            } catch (Exception e) {
                isNetworkAvailable = false;
            }
            return isNetworkAvailable;
        }

        @JavascriptInterface
        public void gotoLogin(){
              // Only records the request; the login check happens in onResume.
              login = true;
        }

        @android.webkit.JavascriptInterface
        public String getUserandAndroidInfo() {

            // Returns an empty string when the base parameters are null; a JSONException leaves
            // the fields added so far and still returns the object's text.
            String info = "";
            UserInfoBean userInfo = UserInfoStore.getInstance(mActivity).getLoginUserInfo();
            JSONObject jsonobj = InfocDataUtils.getBaseParams();
            if (jsonobj == null) {
                return info;
            }

            try {
                jsonobj.put("apkversion", AdServiceLocator.getSdk().getAppInfo().getVersionName());
                jsonobj.put("apkchannel", AppChannel.getChannel(mActivity));
                // The access token is sent only when a user is stored and the store also reports a
                // logged-in user; otherwise an empty token is sent.
                jsonobj.put("app_token",userInfo != null && isLogin()? userInfo.getAccessToken() : "");
                jsonobj.put("businessid", BUSSINESS_ID);
                jsonobj.put("device_token", AppSaveAccountInfoUtils.getDeviceLoginAccessToken(mContext));
                jsonobj.put("task_conf_id", TASK_CONF_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            info = jsonobj.toString();
            return info;

        }

        @JavascriptInterface
        public void showToast(final String toast) {
            if(mActivity != null){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
                    }
                });
            }


        }

        /**
         * Runs onPageFinished on the UI thread.
         */
        public void showErrorView() {
            if(mActivity != null){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPageFinished();
                    }
                });
            }

        }

        @android.webkit.JavascriptInterface
        public void showInterstitialAd(){
              // Shows the full-screen ad as source 301, carrying the exchange rate taken from the
              // launch intent.
              FullScreenAdHelper.getInstance().setFrom(301).setExRate(mExRate).showAdByOem(SlyderAdventuresActivity.this);
        }

        @android.webkit.JavascriptInterface
        public String getShumeiId(){
            String id = DeviceInfoHelper.getUserId();
            // Builds a quzouzou_anticheat_getid record with detail 1 for an empty id, 3 for the
            // text "null" in any letter case, and 2 otherwise; the id itself is returned
            // unchanged.
            if (TextUtils.isEmpty(id)) {
                new quzouzou_anticheat_getid().setDetail((byte) 1);
            } else {
                if ("null".equals(id.toLowerCase())) {
                    new quzouzou_anticheat_getid().setDetail((byte) 3);
                } else {
                    new quzouzou_anticheat_getid().setDetail((byte) 2);
                }
            }
            return id;
        }

    }

    private boolean isLogin(){
        return UserInfoStore.getInstance(mContext).hasLoginUser();
    }
}
