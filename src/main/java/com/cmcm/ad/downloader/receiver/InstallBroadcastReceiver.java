/*
 * Handles package add and remove broadcasts on the background thread. It reads the package name
 * from the data URI and tells the download handler about installs, updates and removals. After a
 * fresh install it also stores the APK path in the main process and sends a task-finished
 * broadcast.
 */
package com.cmcm.ad.downloader.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcm.ad.data.dataProvider.adlogic.util.AppInfoStore;
import com.cmcm.ad.downloader.AppDownloadHandler;
import com.cmcm.ad.utils.PackageUtils;
import com.cmcm.ad.utils.ProcessUtils;

/**
 * 功能描述：捕获安装成功事件
 */
public class InstallBroadcastReceiver extends CMBaseReceiver {

    /**
     * A null input, a missing action or data URI, or an empty package name ends handling silently;
     * actions other than add and remove are ignored.
     */
    @Override
    public void dispatchReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.isEmpty(action) || intent.getData() == null) {
            return;
        }
        // For a package: URI the scheme-specific part is the package name, e.g.
        // package:com.example.app gives com.example.app.
        final String packageName = intent.getData().getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false); // 值为true，表示重新安装apk或者apk升级

        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) { // on package add
            if (replacing) { // replace(升级)
                handleReplacing(context, packageName, intent);
            } else {
                handleInstalled(context, packageName, intent);

                // 发送任务完成广播
                Intent taskFinished = new Intent("com.alterel.anum.TASK_FINISHED");
                // The package name travels as the my_task extra; the broadcast goes out through
                // the system via the manager.
                taskFinished.putExtra("my_task", packageName);
                BroadcastManager.getInstance(context).sendBroadcast(taskFinished);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) { //on package remove
            handleRemoved(context, packageName);
        }
    }

    private void handleInstalled(Context context, String packageName, Intent intent) {
        AppDownloadHandler.getInstance().handleInstalled(context, packageName);

        // Only the main process looks up and stores the APK path, and an empty path is not stored;
        // other processes stop after notifying the download handler.
        if (ProcessUtils.isMainProcess()) {
            String apkPath = PackageUtils.getApkPath(context, packageName);
            if (!TextUtils.isEmpty(apkPath)) {
                AppInfoStore.saveApkPath(packageName, apkPath);
            }
        }
    }

    /**
     * Updates reuse the download handler's install handling but skip the path save and the
     * task-finished broadcast.
     */
    private void handleReplacing(Context context, String packageName, Intent intent) {
        AppDownloadHandler.getInstance().handleInstalled(context, packageName);
    }

    private void handleRemoved(Context context, String packageName) {
        AppDownloadHandler.getInstance().deleteByApkId(context, packageName);
    }
}
