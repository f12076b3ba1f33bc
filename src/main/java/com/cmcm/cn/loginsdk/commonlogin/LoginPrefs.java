/*
 * Stores login state (account id, token, login time, logged-in flag) in one private
 * SharedPreferences file through a lazily built singleton. getInstance records the application
 * context, and the holder class creates the single instance on first access, so only the context
 * from the first call reaches the constructor. Every typed setter goes through a put method that
 * opens an editor and passes it to PrefsEditor.apply.
 */
package com.cmcm.cn.loginsdk.commonlogin;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.cn.loginsdk.core.util.PrefsEditor;

public class LoginPrefs {

    private String prefsName = null;

    private static Context appContext = null; // your application context
    private SharedPreferences preferences = null;

    private LoginPrefs(Context context) {
        appContext = context;
        // The name is the package name plus "_preferences", the same name Android uses for an
        // app's default shared preferences, so these keys live in that file.
        prefsName = new String (appContext.getPackageName() + "_preferences");
        preferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static LoginPrefs getInstance(Context context) {
        // Must happen before the holder is first touched; later calls still overwrite the field
        // but never rebuild the instance.
        appContext = context.getApplicationContext();
        return LoginPrefs.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final LoginPrefs instance = new LoginPrefs(appContext);
    }

    public void setAccountId(String accountId) {
        putString("anum_login_account_id", accountId);
    }

    public void setToken(String token) {
        putString("anum_login_token", token);
    }

    public void setLoginTime(long loginTime) {
        putLong("anum_login_time", loginTime);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        putBoolean("anum_is_login", isLoggedIn);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        PrefsEditor.apply(editor);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        PrefsEditor.apply(editor);
    }

    private SharedPreferences getPreferences() {
        return preferences;
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        PrefsEditor.apply(editor);
    }
}
