/*
 * Logs out by overwriting the four stored login values with false, empty strings and a login time
 * of 0, all on the same singleton.
 */
package com.cmcm.cn.loginsdk.commonlogin.logout;

import android.content.Context;

import com.cmcm.cn.loginsdk.commonlogin.LoginPrefs;

/**
 * 登出帮助类
 */
public class LogoutHelper {

    public static void logout(Context context) {
        LoginPrefs.getInstance(context).setLoggedIn(false);
        LoginPrefs.getInstance(context).setAccountId("");
        LoginPrefs.getInstance(context).setToken("");
        LoginPrefs.getInstance(context).setLoginTime(0l);
    }
}
