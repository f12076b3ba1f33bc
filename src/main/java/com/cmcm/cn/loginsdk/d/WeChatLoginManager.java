package com.cmcm.cn.loginsdk.d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.cn.loginsdk.LoginConstants;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat sign-in: asks WeChat for an auth code (WXEntryActivity hands it back by the auth broadcast)
 * and logs in with it through the strategy of the login type.
 */
public class WeChatLoginManager {
    /** Login whose result is saved (WechatSaveLogin). */
    public static final int TYPE_LOGIN = 1;
    /** Login to bind the WeChat account to the current one (WechatLogin). */
    public static final int TYPE_BIND = 2;
    /** Login for cash withdrawal (WithdrawCashWxLogin). */
    public static final int TYPE_WITHDRAW = 3;

    /** WeChat refused or the user cancelled; callers show nothing for it. */
    public static final int ERROR_CANCELLED = -1;
    public static final int ERROR_NOT_INSTALLED = -3;

    private static final WeChatLoginManager INSTANCE = new WeChatLoginManager();

    private BroadcastReceiver pendingReceiver;

    public static WeChatLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param showToast tell the user when WeChat is missing
     * @param type      TYPE_LOGIN, TYPE_BIND or TYPE_WITHDRAW
     */
    public synchronized void login(Context context, boolean showToast, final int type, final LoginStateCallback callback) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        WeChatApi api = WeChatApi.getInstance(app);
        if (!api.isWechatInstalled()) {
            if (showToast) {
                Toast.makeText(app, "请先安装微信", Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                callback.onError(ERROR_NOT_INSTALLED, "WeChat not installed");
            }
            return;
        }
        // A newer login replaces the one still waiting for its code.
        unregister(app);
        pendingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                unregister(app);
                String code = intent.getStringExtra(LoginConstants.WECHAT_LOGIN_CODE_ACTION);
                int errCode = intent.getIntExtra("request_auth_errcode", ERROR_CANCELLED);
                if (errCode != 0 || TextUtils.isEmpty(code)) {
                    if (callback != null) {
                        callback.onError(ERROR_CANCELLED, "WeChat auth " + errCode);
                    }
                    return;
                }
                loginWithCode(app, type, code, callback);
            }
        };
        IntentFilter filter = new IntentFilter(LoginConstants.AUTH_RECEIVER_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(pendingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(pendingReceiver, filter);
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = LoginConstants.WECHAT_SCOPE;
        req.state = LoginConstants.WECHAT_LOGIN_CODE_ACTION;
        if (!api.sendRequest(req)) {
            unregister(app);
            if (callback != null) {
                callback.onError(ERROR_CANCELLED, "WeChat request not sent");
            }
        }
    }

    private void loginWithCode(Context context, int type, String code, LoginStateCallback callback) {
        switch (type) {
            case TYPE_BIND:
                LoginSDK.getInstance().bindWechatWechatLogin(context, code, null, callback);
                break;
            case TYPE_WITHDRAW:
                LoginSDK.getInstance().withdrawCashWXLogin(context, code, null, callback);
                break;
            default:
                LoginSDK.getInstance().loginWx(context, code, null, callback);
                break;
        }
    }

    private synchronized void unregister(Context context) {
        if (pendingReceiver != null) {
            try {
                context.unregisterReceiver(pendingReceiver);
            } catch (IllegalArgumentException ignored) {
                // already gone
            }
            pendingReceiver = null;
        }
    }
}
