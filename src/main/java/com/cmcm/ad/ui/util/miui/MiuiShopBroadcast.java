/*
 * Receives the Xiaomi market's download/install result broadcast and passes its error code and
 * package name to the manager singleton. The manager reports the result and decides when to stop
 * listening, using the result constants declared here.
 */
package com.cmcm.ad.ui.util.miui;

import android.content.Context;
import android.content.Intent;

import com.cmcm.ad.common.util.CMBaseReceiver;

/**
 * miui应用盒子下载接收器
 */
public class MiuiShopBroadcast extends CMBaseReceiver {
    public static final int RESULT_PENDING = 1;
    public static final int RESULT_DOWNLOADED = 2; // 下载完成
    public static final int RESULT_DOWNLOADING = 3; // 开始下载
    public static final int RESULT_INSTALLED = 4; // 安装完成
    public static final int RESULT_FAILED = -2; //下载失败

    /**
     * 收到广播
     */
    @Override
    public void onPreReceive(Context context, Intent intent) {
        if (MiuiShopManager.ACTION_DOWNLOAD_INSTALL_RESULT.equals(intent.getAction())) {
            // If the errorCode extra is missing, the code defaults to -1, which matches no result
            // constant here, so the manager neither dispatches nor removes anything for it.
            int result = intent.getIntExtra("errorCode", -1);
            String pkgName = intent.getStringExtra("packageName");
            MiuiShopManager.getInstance().onInstallResult(result, pkgName);
        }
    }
}
