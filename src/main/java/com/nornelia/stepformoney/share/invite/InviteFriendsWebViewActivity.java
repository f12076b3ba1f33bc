/*
 * Hosts the invite-friends web page in the wrapper web activity and exposes a "client" JavaScript
 * bridge to it. launch() carries the page URL and invitation code as intent extras, and onCreate
 * reads the code back. Through the bridge, the page can copy text to the clipboard, trigger a
 * share for a channel, and fetch base tracking parameters with the code, language and network type
 * added.
 */
package com.nornelia.stepformoney.share.invite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.share.ShareHelper;
import com.telbenex.keyboard.commonutils.AppContext;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.cmcm.stimulate.turntable.activity.WrapperWebviewActivity;
import com.cmcm.stimulate.util.InfocDataUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsWebViewActivity extends WrapperWebviewActivity {
    private static final String shareUrl = "https://h5.example/h5/walk/h5_public/share/index.html";

    /**
     * Values returned by getNetworkType and reported to the page as nettype.
     */
    private static final int NETWORK_NONE = 0; // 没有网络连接
    private static final int NETWORK_MOBILE = 1; // 非无线网络
    private static final int NETWORK_WIFI = 2; // 无线网络

    private String invitationCode;

    public static void launch(String invitationCode) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), InviteFriendsWebViewActivity.class);
        // launch() starts from the application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finance_navigate_url", shareUrl);
        intent.putExtra("invitation_code", invitationCode);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int tabColor = R.color.invite_friends_web_view_tab_color;
        initTabColor(tabColor);
        StatusBarUtil.setColor(this, getResources().getColor(tabColor));
        initTitle("邀请好友赚金币");
        invitationCode = getIntent().getStringExtra("invitation_code");
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void initJsInternal() {
        super.initJsInternal();
        // Page scripts reach the bridge as window.client. Only methods marked @JavascriptInterface
        // are callable from JavaScript.
        mWebView.addJavascriptInterface(new JSInviteFriendsWebView(this), "client");
    }

    private void share2(int shareType) {
        // The page numbers channels from 1, while shareInvite takes the index used by
        // ShareInviteDialog.shareTo, where reported sharetype 1 goes with index 0. Channel 3
        // therefore becomes index 2.
        ShareHelper.shareInvite(this, shareType - 1, invitationCode);
    }

    private int getNetworkType() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // A null active network or one that is not connected counts as none.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NETWORK_NONE;
        }

        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }

        // Any connected type other than Wi-Fi, not only cellular, is reported as mobile.
        return NETWORK_MOBILE;
    }

    public class JSInviteFriendsWebView {
        Activity mActivity = null;

        JSInviteFriendsWebView(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void copy(String content) {
            // Null or empty text from the page is ignored, so the clipboard and toast stay
            // untouched.
            if (mActivity != null && !TextUtils.isEmpty(content)) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(CLIPBOARD_SERVICE);
                cm.setText(content);
                Toast.makeText(mActivity, "已将内容放入剪贴板", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void share(int channel) {
            share2(channel);
        }

        @JavascriptInterface
        public String getInfo() {
            JSONObject infocParams = InfocDataUtils.getBaseParams();
            // The page gets an empty string, not JSON, when no base parameters are available.
            if (infocParams == null) {
                return "";
            }
            try {
                infocParams.put("code", invitationCode);
                // Language code of the device locale, e.g. "zh" or "en".
                infocParams.put("cl", Locale.getDefault().getLanguage());
                infocParams.put("nettype", getNetworkType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return infocParams.toString();
        }
    }

}
