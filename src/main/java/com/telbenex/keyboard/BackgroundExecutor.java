package com.telbenex.keyboard;

import android.content.Context;

import com.telbenex.keyboard.commonutils.AppContext;

import java.util.Locale;

/**
 * The application context and language for code that runs off the UI, such as the HTTP stack.
 */
public class BackgroundExecutor {

    /**
     * The context of AppContext once it is initialized, else the host's context.
     */
    public static Context getContext() {
        AppContext appContext = AppContext.getInstance();
        if (appContext != null && appContext.getContext() != null) {
            return appContext.getContext().getApplicationContext();
        }
        return KeyboardConfig.getContext();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
