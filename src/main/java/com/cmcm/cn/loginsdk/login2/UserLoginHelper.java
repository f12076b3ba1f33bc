package com.cmcm.cn.loginsdk.login2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.commonlogin.logout.LogoutHelper;
import com.cmcm.cn.loginsdk.net.LoginHandler;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;

/**
 * Finishes a login on the app side: keeps the user's access token, stores the user and checks the
 * session with the login server; logout clears all of it locally.
 */
public class UserLoginHelper {

    public interface LoginCallback {
        /**
         * errno 0 is success; otherwise message is the reason.
         */
        void onLoginResponse(int errno, String message);

        void onLoginError();
    }

    /**
     * Keeps the user's access token as the phone-login token that the app's requests send.
     */
    public static void cacheUserInfo(Context context, UserInfoBean userInfo) {
        if (context != null && userInfo != null) {
            AppSaveAccountInfoUtils.savePhoneLoginAccessToken(context, userInfo.getAccessToken());
        }
    }

    public static void storeLoginUser(Context context, UserInfoBean userInfo) {
        if (context != null && userInfo != null) {
            cacheUserInfo(context, userInfo);
            UserInfoStore.getInstance(context).saveUserInfo(userInfo);
        }
    }

    /**
     * Checks the session by fetching a fresh access token for the user's sso token. On success the
     * token is put into the user (and the cached phone-login token) and errno 0 is reported; a
     * session the server refuses gives onLoginError.
     */
    public static void login(final Context context, final UserInfoBean userInfo, final LoginCallback callback) {
        if (context == null || userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
            if (callback != null) {
                callback.onLoginError();
            }
            return;
        }
        ThreadPools.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                new LoginHandler(context).obtainAccessToken(userInfo.getToken(), new AccessTokenObtentionCallback() {
                    @Override
                    public void onObtention(final String accessToken) {
                        if (callback == null) {
                            if (!TextUtils.isEmpty(accessToken)) {
                                userInfo.setAccessToken(accessToken);
                                cacheUserInfo(context, userInfo);
                            }
                            return;
                        }
                        // the callers finish their screens from the callback: it is answered on the main thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                answer(accessToken);
                            }
                        });
                    }

                    private void answer(String accessToken) {
                        if (TextUtils.isEmpty(accessToken)) {
                            callback.onLoginError();
                        } else {
                            userInfo.setAccessToken(accessToken);
                            cacheUserInfo(context, userInfo);
                            callback.onLoginResponse(0, "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Local logout: the logged-in rows, the phone-login token and the login prefs are cleared.
     */
    public static void logout(Context context) {
        if (context == null) {
            return;
        }
        UserInfoStore store = UserInfoStore.getInstance(context);
        store.logout(store.getLoginUserInfo());
        AppSaveAccountInfoUtils.savePhoneLoginAccessToken(context, "");
        LogoutHelper.logout(context);
    }
}
