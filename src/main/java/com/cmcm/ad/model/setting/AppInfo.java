/*
 * Describes the host app: key, version, channel, package, debug and online flags, and its Context.
 */
package com.cmcm.ad.model.setting;

import android.content.Context;

/**
 * 宿主应用信息的抽象
 */
public interface AppInfo {
    String getAppKey();

    String getVersionName();

    boolean isDebug();

    String getChannelId();

    String getPackageName();

    int getVersionCode();

    boolean isOnline();

    Context getContext();
}
