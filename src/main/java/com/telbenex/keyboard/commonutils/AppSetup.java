package com.telbenex.keyboard.commonutils;

import android.content.Context;

import com.telbenex.keyboard.commonutils.prefs.AppPreferences;

/**
 * Holds the application context while AppContext is being built, and loads the settings store.
 */
public final class AppSetup {

    private static Context appContext;

    static void attachContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    static void initSettings(Context context) {
        AppPreferences.getInstance();
    }
}
