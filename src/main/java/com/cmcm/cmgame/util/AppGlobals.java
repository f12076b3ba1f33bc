/*
 * Process-wide holder for SDK state: the context and application, a flag, channel and token
 * strings, and several callback-style objects, each in a plain static field with a getter and
 * setter. Nothing here is synchronized or persisted, so every value is null or false until its
 * setter runs and is lost when the process ends. PermissionUtil takes its context from
 * getAppContext, and GodsVisionUtil falls back to the flag when no stored preference exists.
 */
package com.cmcm.cmgame.util;

import android.app.Application;
import android.content.Context;

import com.cmcm.cmgame.AppInfo;
import com.cmcm.cmgame.GameCallback;
import com.cmcm.cmgame.IImageLoader;
import com.cmcm.cmgame.account.AccountRequest;

public class AppGlobals {
    /**
     * Set independently of application: setting one never fills in the other, so callers that need
     * both must set both.
     */
    private static Context appContext = null;
    private static Application application = null;

    private static boolean inGodsVision;

    private static String channel;
    private static String token;

    private static IImageLoader userInfo;
    private static AppInfo appInfo;
    private static GameCallback sdkListener;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return  appContext;
    }

    public static Application getApplication() {
        return  application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static boolean getInGodsVision() {
        return inGodsVision;
    }

    public static void setInGodsVision(boolean inGodsVision) {
        AppGlobals.inGodsVision = inGodsVision;
    }

    /**
     * Returns a fixed string; no build metadata is read at runtime.
     */
    public static String getBuildVersion() {
        return "20191028171230";
    }

    public static long getServerTime() {
        return AccountRequest.INSTANCE.getUid();
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        AppGlobals.channel = channel;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        AppGlobals.token = token;
    }

    public static IImageLoader getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(IImageLoader userInfo) {
        AppGlobals.userInfo = userInfo;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static void setAppInfo(AppInfo appInfo) {
        AppGlobals.appInfo = appInfo;
    }

    public static GameCallback getSdkListener() {
        return sdkListener;
    }

    public static void setSdkListener(GameCallback sdkListener) {
        AppGlobals.sdkListener = sdkListener;
    }
}
