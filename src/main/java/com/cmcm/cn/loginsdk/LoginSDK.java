/*
 * Singleton entry point for a login SDK. init stores the context, app id and salt in static
 * fields, creates one shared LoginHandler and prepares a device id through LoginUtils2. Login
 * calls take one of two routes: they run a fresh strategy object (WechatSaveLogin, PhoneCodeLogin,
 * DeviceLogin, …), or they forward a fixed numeric type code to the handler. Handler-based calls
 * do nothing until init has run. Local login and logout run on the ThreadPools pool and call their
 * callbacks on that pool thread. Device registration falls back to device login when it fails.
 */
package com.cmcm.cn.loginsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.login.DeviceLogin;
import com.cmcm.cn.loginsdk.login.LoginStrategy;
import com.cmcm.cn.loginsdk.login.PhoneBindLogin;
import com.cmcm.cn.loginsdk.login.PhoneCodeLogin;
import com.cmcm.cn.loginsdk.login.WechatLogin;
import com.cmcm.cn.loginsdk.login.WechatSaveLogin;
import com.cmcm.cn.loginsdk.login.WithdrawCashWxLogin;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.callback.LogoutListener;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.cn.loginsdk.login2.ThreadPools;
import com.cmcm.cn.loginsdk.net.HttpRequester;
import com.cmcm.cn.loginsdk.net.LoginHandler;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoDbHelper;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;

import java.util.ArrayList;
import java.util.List;

public class LoginSDK {
    private LoginSDK() {
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first loaded, which is the first
     * getInstance call, and JVM class initialization runs that only once.
     */
    private static class SingletonHolder {
        private static LoginSDK INSTANCE = new LoginSDK();
    }

    public static LoginSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Both fields are static, so they are shared process-wide. mCloudDataRequest stays null until
     * init, and each *FromCloud method then drops the request without calling its callback.
     */
    private static Context mContext;
    private static LoginHandler mCloudDataRequest;

    private static String mAppId = "";
    private static String mAppSalt = "";
    private static String mPhone = "";
    private List<LogoutListener> mLogoutListeners = new ArrayList<LogoutListener>();
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the product fits in an int before widening to
     * long.
     */
    final long intervalMillis = 24 * 60 * 60 * 1000;

    public static String getAppId() {
        return mAppId;
    }

    public static String getAppSalt() {
        return mAppSalt;
    }

    public static String getPhone() {
        return mPhone;
    }

    /**
     * A null context throws NullPointerException. The handler is created only on the first init,
     * so a later init updates mContext, app id and salt but keeps the handler built with the first
     * context.
     */
    public void init(Context context, String appId, int plat, String auth) {
        if (context == null) {
            throw new NullPointerException("Context is Null");
        }
        mContext = context;
        UserInfoDbHelper.getInstance(context);

        if (mCloudDataRequest == null) {
            mCloudDataRequest = new LoginHandler(mContext);
        }
        mAppId = appId;
        mAppSalt = auth;

        // This must come after mAppSalt is assigned because it uses the salt, and before
        // getDeviceId on the next line reads the generated id.
        LoginUtils2.generateDeviceId(mContext, mAppSalt);
        LoginUtils2.hmacBase64AndStore(LoginUtils2.getDeviceId(), mAppSalt);
    }

    /**
     * Each call builds a new WechatSaveLogin, so no login state is kept between calls.
     */
    public void loginWx(Context context, String code, String originData,
            LoginStateCallback callback) {
        WechatSaveLogin<UserInfoBean> loginStrategy = new WechatSaveLogin<>();
        loginStrategy.login(context, code, originData, callback);
    }

    public void bindWechatWechatLogin(Context context, String code, String originData,
            LoginStateCallback callback) {
        WechatLogin<UserInfoBean> loginStrategy = new WechatLogin<>();
        loginStrategy.login(context, code, originData, callback);
    }

    public void withdrawCashWXLogin(Context context, String code, String openId,
            LoginStateCallback callback) {

        WithdrawCashWxLogin<UserInfoBean> loginStrategy = new WithdrawCashWxLogin<>();
        loginStrategy.login(context, code, openId, callback);
    }

    /**
     * The *FromCloud wrappers differ only in the fixed type code passed to loginByType (10, 11,
     * 13, 14, 111–115); the handler interprets the code.
     */
    public void loginNormalFromCloud(String account, String password, LoginStateCallback callback) {

        if (mCloudDataRequest != null) {
            mCloudDataRequest.loginByType(10, account, password, callback);
        }
    }

    public void withdrawCashWXLoginFromCloud(String code, String openId, LoginStateCallback callback) {

        if (mCloudDataRequest != null) {
            mCloudDataRequest.loginByType(111, code, openId, callback);
        }
    }

    public void wechatLoginFromCloud(String code, String openId, LoginStateCallback callback) {

        if (mCloudDataRequest != null) {
            mCloudDataRequest.loginByType(112, code, openId, callback);
        }

    }

    public void bindWechatWechatLoginFromCloud(String code, String openId, LoginStateCallback callback) {

        if (mCloudDataRequest != null) {
            mCloudDataRequest.loginByType(113, code, openId, callback);
        }
    }

    public void phoneCodeLoginFromCloud(String phoneNumber, String verifyCode, LoginStateCallback callback) {

        if (mCloudDataRequest != null) {
            mCloudDataRequest.loginByType(114, phoneNumber, verifyCode, callback);
        }
    }

    public void bindPhonePhoneLoginFromCloud(String phoneNumber, String verifyCode, LoginStateCallback callback) {
        if (mCloudDataRequest != null) {
            mCloudDataRequest.loginByType(115, phoneNumber, verifyCode, callback);
        }
    }

    public void loginOtherFromCloud(String account, String password, LoginStateCallback callback) {
        if (mCloudDataRequest != null) {
            mCloudDataRequest.loginByType(11, account, password, callback);
        }
    }

    public void loginPhoneFromCloud(String account, String password, LoginStateCallback callback) {
        if (mCloudDataRequest != null) {
            mCloudDataRequest.loginByType(13, account, password, callback);
        }
    }

    public void loginDeviceFromCloud(String account, String password, LoginStateCallback callback) {
        if (mCloudDataRequest != null) {
            mCloudDataRequest.loginByType(14, account, password, callback);
        }
    }

    /**
     * Also returns silently when the token is empty or null, so the callback never fires in that
     * case.
     */
    public void loginDeviceAccessTokenFromCloud(Context context, String token, AccessTokenObtentionCallback callback) {
        if (mCloudDataRequest != null && !TextUtils.isEmpty(token)) {
            mCloudDataRequest.obtainAccessToken(token, callback);
        }
    }

    /**
     * The number is accepted if isValidPhone passes or it starts with "86". The result is
     * discarded by the empty callback. For example, "86123" is stored in mPhone and sent as
     * "type=1&name=86123".
     */
    public void sendVerifyCode(String phone, String callback) {

        if (LoginUtils2.isValidPhone(phone) || phone.indexOf("86") == 0) {
            mPhone = phone;
            if (mCloudDataRequest != null) {
                mCloudDataRequest.loginByType(12, callback,
                        String.format("type=1&name=%s", phone), new LoginStateCallback() {
                            @Override
                            public void onSuccess(UserInfoBean bean) {

                            }

                            @Override
                            public void onError(int code, String msg) {

                            }
                        });
            }
        }
    }

    /**
     * Validation sees the original string; spaces are removed only afterwards. For example, "86
     * 123 45" passes the prefix test and becomes "8612345" in both mPhone and the query
     * "type=1&name=8612345".
     */
    public void sendVerifyCode(String phone, String callback, LoginStateCallback callbackLog) {
        if (LoginUtils2.isValidPhone(phone) || phone.indexOf("86") == 0) {
            if(!TextUtils.isEmpty(phone)){
                phone = phone.replace(" ", "");
            }
            mPhone = phone;
            if (mCloudDataRequest != null) {
                mCloudDataRequest.loginByType(12, callback,
                        String.format("type=1&name=%s", phone), callbackLog);
            }
        }
    }

    /**
     * banded goes into the extra query. For example, "abc" gives "token_dst=abc&extra=getaccess",
     * sent with type 116 along with dst and params.
     */
    public void bindMultiple(String params, String banded, String dst, LoginStateCallback callback) {
        if (mCloudDataRequest != null) {
            mCloudDataRequest.loginWithExtra(116, dst,
                    String.format("token_dst=%s&extra=getaccess", banded), params,
                    callback);
        }
    }

    /**
     * Identical to bindMultiple except that it uses type code 117.
     */
    public void bindWechat(String params, String banded, String dst, LoginStateCallback callback) {
        if (mCloudDataRequest != null) {
            mCloudDataRequest.loginWithExtra(117, dst,
                    String.format("token_dst=%s&extra=getaccess", banded), params,
                    callback);
        }
    }

    /**
     * An empty or null phone does nothing and loginCallback is never called. Otherwise "86" is
     * prefixed unless already present, e.g. "123" becomes "86123". mPhone is set before the
     * strategy starts, so getPhone returns the prefixed number during the login.
     */
    public void doPhoneLogin(Activity activity, String phone, String verifyCode, String callback,
                             LoginStateCallback loginCallback) {
        if(!TextUtils.isEmpty(phone)) {
            if (!phone.startsWith("86")) {
                phone = "86" + phone;
            }
            mPhone = phone;
            LoginStrategy loginStrategy = new PhoneCodeLogin<>();
            if (loginStrategy != null) {
                loginStrategy.login(activity, verifyCode, callback, loginCallback);
            }
        }
    }

    /**
     * Same phone normalization as doPhoneLogin, but it runs the PhoneBindLogin strategy.
     */
    public void bindPhonePhoneLogin(Activity activity, String phone, String verifyCode, String callback,
                             LoginStateCallback loginCallback) {
        if(!TextUtils.isEmpty(phone)) {
            if (!phone.startsWith("86")) {
                phone = "86" + phone;
            }
            mPhone = phone;
            LoginStrategy loginStrategy = new PhoneBindLogin<>();
            if (loginStrategy != null) {
                loginStrategy.login(activity, verifyCode, callback, loginCallback);
            }
        }
    }

    /**
     * Runs on the pool thread, so loginCallback is called off the caller's thread and must be
     * non-null. The session is expired when now − loginTime ≥ UserInfoStore.expireMillis. For
     * example, loginTime 1,000 and now 5,000 give 4,000 ms, which is expired if expireMillis ≤
     * 4,000.
     */
    public void externalLoginFromLocal(final LoginStateCallback loginCallback, final Context callContext) {

        ThreadPools.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                UserInfoBean bean = UserInfoStore.getInstance(callContext).getLoginUserInfo();
                if (bean != null) {
                    long durationTime = System.currentTimeMillis() - bean.getLoginTime();
                    if (durationTime >= UserInfoStore.expireMillis) {
                        // The expired user is logged out through the store obtained with mContext,
                        // not callContext, so this path relies on init having run.
                        UserInfoStore.getInstance(mContext).logout(bean);
                        loginCallback.onError(1, "Invail time");
                    } else {
                        loginCallback.onSuccess(bean);
                    }
                } else {
                    loginCallback.onError(1, "No user");
                }
            }
        });
    }

    private UserInfoBean getUserInfoBean() {
        return UserInfoStore.getInstance(mContext).getLoginUserInfo();
    }

    /**
     * Uses mContext, so init must have been called first.
     */
    public boolean isTologin() {
        return UserInfoStore.getInstance(mContext).hasLoginUser();
    }

    /**
     * Listeners are notified first, even when no user or token is stored. In that case it returns
     * before the server logout and insertLogOut, and listener is never handed to the handler. Any
     * Throwable after notification is caught and printed.
     */
    public void logout(final HttpRequester.ResponseListener listener) {
        ThreadPools.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Listeners run in registration order on the pool thread.
                for (int i = 0; i < mLogoutListeners.size(); i++) {
                    mLogoutListeners.get(i).onProcessLogout();
                }
                try {
                    UserInfoBean bean = getUserInfoBean();
                    if (bean == null || TextUtils.isEmpty(bean.getToken())) {
                        return;
                    }
                    if (mCloudDataRequest != null) {
                        mCloudDataRequest.logout(bean, listener);
                    }
                    AppSaveAccountInfoUtils.insertLogOut(mContext);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Null is ignored; the same listener added twice is notified twice.
     */
    public void addLogoutListener(LogoutListener logoutListener) {
        if (logoutListener != null) {
            mLogoutListeners.add(logoutListener);
        }
    }

    /**
     * First tries DeviceLogin with the HMAC key and type "96". On any error it falls back to
     * doDeviceLogin, which uses the request sign and type "95". The dialog is dismissed only if
     * that fallback fails too.
     */
    public void doDeviceRegister(final Context context, final AccessTokenObtentionCallback callback, final AlertDialog dialog) {
        DeviceLogin<UserInfoBean> loginStrategy = new DeviceLogin<>();
        loginStrategy.login(context, LoginUtils2.buildHmacKey(context), "96", new LoginStateCallback() {
            @Override
            public void onSuccess(UserInfoBean data) {
                dealDeviceRsp(data, context, callback);
            }

            @Override
            public void onError(int code, String errorMsg) {
                doDeviceLogin(context, callback, dialog);
            }
        });
    }

    /**
     * Saves the token, open idx and account id, then reports the access token, but only when the
     * token and open idx are both non-empty. Otherwise nothing is saved, the callback is not
     * called and no dialog is dismissed. The account id is saved without an emptiness check.
     */
    private void dealDeviceRsp(UserInfoBean data, Context context, AccessTokenObtentionCallback callback) {
        if (data != null) {
            String token = data.getToken();
            String OpenIDX = data.getOpenIdx();
            String OpenID = data.getAccountId();
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(OpenIDX)) {
                AppSaveAccountInfoUtils.saveDeviceLoginSSOToken(context, token);
                AppSaveAccountInfoUtils.saveUserOpenIDX(context, OpenIDX);
                AppSaveAccountInfoUtils.saveUserOpenID(context, OpenID);
                if (callback != null) {
                    callback.onObtention(data.getAccessToken());
                }
            }
        }
    }

    /**
     * The dialog is dismissed only on error; on success it is left as it is.
     */
    public void doDeviceLogin(final Context context, final AccessTokenObtentionCallback callback, final AlertDialog dialog) {
        DeviceLogin<UserInfoBean> loginStrategy = new DeviceLogin<>();
        loginStrategy.login(context, LoginUtils2.getRequestSign(context), "95", new LoginStateCallback() {
            @Override
            public void onSuccess(UserInfoBean data) {
                dealDeviceRsp(data, context, callback);
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

}
