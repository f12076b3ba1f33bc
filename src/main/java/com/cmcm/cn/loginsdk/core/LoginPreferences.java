/*
 * Keeps the signed-in state of the login SDK in one app-wide SharedPreferences file: a login flag,
 * account id, token, login time and a force-login flag. One instance is built lazily through a
 * holder class, using the context passed to the first getInstance call. Each typed getter and
 * setter reads or writes its fixed key through the generic get/put helpers. Every put opens its
 * own editor and hands it to PrefsEditor.apply, so a group of setters is a series of separate
 * one-key writes.
 */
package com.cmcm.cn.loginsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.cn.loginsdk.core.util.PrefsEditor;

public class LoginPreferences {

    /**
     * Static so the holder's initializer can see it: getInstance writes it before SingletonHolder
     * is first touched. Later calls overwrite it, but the already-built instance never reads it
     * again.
     */
    private static Context appContext = null;
    private static final String KEY_IS_LOGIN = "anum_is_login";
    private static final String KEY_ACCOUNT_ID = "anum_login_account_id";
    private static final String KEY_TOKEN = "anum_login_token";
    private static final String KEY_LOGIN_TIME = "anum_login_time";
    private static final String KEY_IS_NEED_FORCE_LOGIN = "ANUM_IS_NEED_FORCE_LOGIN";

    private String prefsName = null;
    private SharedPreferences prefs = null;

    private LoginPreferences(Context context) {
        appContext = context;

        // For a package "com.example.app" this gives "com.example.app_preferences", the name
        // Android uses for an app's default preferences, so these keys share that file with other
        // entries.
        prefsName = new String(appContext.getPackageName() + "_preferences");

        prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * INSTANCE is created when this class is initialized, which the JVM does once, on the first
     * getInstance call. The constructor therefore sees the context stored just before.
     */
    private static class SingletonHolder {
        private final static LoginPreferences INSTANCE = new LoginPreferences(appContext);
    }

    public static LoginPreferences getInstance(Context context) {
        // This must come before the holder access, or the first construction would read a null
        // context. Taking the application context keeps the singleton from holding an Activity. A
        // null argument throws here.
        appContext = context.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }

    public String getAccountId() {
        return getStringValue(KEY_ACCOUNT_ID, "");
    }

    public void setAccountId(String accountId) {
        putString(KEY_ACCOUNT_ID, accountId);
    }

    public String getToken() {
        return getStringValue(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    /**
     * Returns 0 when the time was never stored; PhoneUtils.clearLoginInfo also writes 0.
     */
    public long getLoginTime() {
        return getLongValue(KEY_LOGIN_TIME, 0);
    }

    public void setLoginTime(long loginTime) {
        putLong(KEY_LOGIN_TIME, loginTime);
    }

    public void setNeedForceLogin(boolean isNeedForceLogin) {
        putBoolean(KEY_IS_NEED_FORCE_LOGIN, isNeedForceLogin);
    }

    public boolean isNeedForceLogin() {
        return getBooleanValue(KEY_IS_NEED_FORCE_LOGIN, false);
    }

    public boolean isLogin() {
        return getBooleanValue(KEY_IS_LOGIN, false);
    }

    public void setLogin(boolean isLogin) {
        putBoolean(KEY_IS_LOGIN, isLogin);
    }

    public String getStringValue(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * Only this key is written, so callers that update several fields issue several writes.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        PrefsEditor.apply(editor);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        PrefsEditor.apply(editor);
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    public long getLongValue(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public void putLong(String key, long i) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, i);
        PrefsEditor.apply(editor);
    }

}
