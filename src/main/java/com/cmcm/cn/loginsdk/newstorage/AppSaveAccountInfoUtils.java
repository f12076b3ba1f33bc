/*
 * Static helpers that read and write login data in private SharedPreferences. Three files are
 * involved: "loginSdkInfo_wx" holds the app id, salt and platform, the file named by USER_LOGOUT
 * holds the logout flag, and "loginSdkInfo_deviceLogin" holds device and phone access tokens, the
 * SSO token, the point account and token, and open ids. Each method checks the context first:
 * setters then do nothing, most getters return "", getAppAccountInfo returns null and isLogOut
 * returns false. Writes use commit, so they finish on disk before returning and ignore its boolean
 * result.
 */
package com.cmcm.cn.loginsdk.newstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.cn.loginsdk.bean.AppAccountBean;

public class AppSaveAccountInfoUtils {

    /**
     * Keys in the "loginSdkInfo_wx" file; the fields are not final, so reassigning one changes
     * which entry every method here reads and writes.
     */
    public static String USER_APPID = "appid";
    public static String USER_APPSALT = "appSalt";
    public static String USER_APPPLAT = "appPlat";

    /**
     * USER_LOGOUT names the preferences file itself, and USER_LOGOUT_COL is the boolean key inside
     * it.
     */
    public static String USER_LOGOUT = "applogout";
    public static String USER_LOGOUT_COL = "applogoutcol";

    /**
     * These keys and the ones below live in "loginSdkInfo_deviceLogin"; a token getter returns ""
     * both for a missing context and for a value never saved.
     */
    public static String USER_SSO_TOKEN = "device_login_sso_token";
    public static String USER_ACCESS_TOKEN = "device_login_access_token";
    public static String PHONE_ACCESS_TOKEN = "phone_login_access_token";

    public static String CM_POINT_ACCOUNT_ID = "cm_point_account_id";
    public static String CM_POINT_TOKEN = "cm_point_token";

    public static String USER_QUITE = "quite";

    public static String USER_OPEN_IDX = "device_login_open_idx";
    public static String USER_OPEN_ID = "device_login_open_id";

    public static void saveAppAccountInfo(Context context, String appid, String appsalt, String appplat) {
        if(context != null){
            // All three values go in one commit, so a reader never sees the id from one save with
            // the salt from another.
            SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_wx",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(USER_APPID, appid);
            editor.putString(USER_APPSALT, appsalt);
            editor.putString(USER_APPPLAT, appplat);
            editor.commit();
        }
    }

    /**
     * False both when the context is null and when insertLogOut has never run.
     */
    public static boolean isLogOut(Context context){
        boolean flag = false;
        if(context != null){
            SharedPreferences sp = context.getSharedPreferences(USER_LOGOUT,Context.MODE_PRIVATE);
            flag = sp.getBoolean(USER_LOGOUT_COL, false);
        }
        return  flag;
    }

    /**
     * Only ever sets the flag to true; no method in this class resets it to false.
     */
    public static void insertLogOut(Context context){
        if(context != null ){
            SharedPreferences sp = context.getSharedPreferences(USER_LOGOUT,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(USER_LOGOUT_COL, true);
            editor.commit();
        }
    }

    /**
     * The result is built only from stored entries; each missing entry becomes "", so a
     * never-saved account yields a bean of three empty strings rather than null.
     */
    public static AppAccountBean getAppAccountInfo(Context context, String appid, String appsalt, String appplat){
        if(context == null){
            // Unlike the string getters, a missing context gives null here, so callers must check
            // for it.
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_wx",Context.MODE_PRIVATE);

        AppAccountBean appAccount = new AppAccountBean();

        appAccount.setAppId(sp.getString(USER_APPID, ""));
        appAccount.setAppSalt(sp.getString(USER_APPSALT, ""));
        appAccount.setAppPlat(sp.getString(USER_APPPLAT, ""));

        return appAccount;
    }

    public static String getDeviceLoginAccessToken(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);

        return sp.getString(USER_ACCESS_TOKEN, "");
    }

    public static String getPhoneLoginAccessToken(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);

        return sp.getString(PHONE_ACCESS_TOKEN, "");
    }


    public static String getDeviceLoginSSOToken(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);

        return sp.getString(USER_SSO_TOKEN, "");
    }

    /**
     * Passing null removes the key, as SharedPreferences.Editor treats a null string as remove,
     * after which the getter returns "".
     */
    public static void saveDeviceLoginAccessToken(Context context, String appAccessToken) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_ACCESS_TOKEN, appAccessToken);
        editor.commit();
    }

    public static void savePhoneLoginAccessToken(Context context, String phoneAccessToken) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PHONE_ACCESS_TOKEN, phoneAccessToken);
        editor.commit();
    }


    public static void saveDeviceLoginSSOToken(Context context, String appSSOToken) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_SSO_TOKEN, appSSOToken);
        editor.commit();
    }

    /**
     * Token and account id share one commit, so getDevicePointToken and getDevicePointAccountId
     * see them change together.
     */
    public static void saveCmPointAccountAndToken(Context context, String account, String token) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CM_POINT_TOKEN, token);
        editor.putString(CM_POINT_ACCOUNT_ID, account);
        editor.commit();

    }

    public static String getDevicePointToken(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);

        return sp.getString(CM_POINT_TOKEN, "");
    }

    public static String getDevicePointAccountId(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);

        return sp.getString(CM_POINT_ACCOUNT_ID, "");
    }

    public static void saveUserOpenIDX(Context context, String openIdx) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        // Chained edit and commit has the same synchronous effect as the editor steps in the other
        // setters.
        sp.edit().putString(USER_OPEN_IDX, openIdx).commit();
    }

    public static String getUserOpenIDX(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);

        return sp.getString(USER_OPEN_IDX, "");
    }

    /**
     * Written under USER_OPEN_ID, which getDeviceOpenId reads back.
     */
    public static void saveUserOpenID(Context context, String openId) {
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);
        sp.edit().putString(USER_OPEN_ID, openId).commit();
    }

    /**
     * The open id of the device account saved by the device login.
     */
    public static String getDeviceOpenId(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences sp = context.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE);

        return sp.getString(USER_OPEN_ID, "");
    }
}
