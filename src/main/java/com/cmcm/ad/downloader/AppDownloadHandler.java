/*
 * Process-wide singleton that installs a downloaded APK and, once a package is installed, tears
 * down its download record through the download content provider. handleInstalled reads each
 * matching row's file path and extra JSON, deletes the files and marks the rows. It then notifies
 * download listeners on the main thread and sends install reports, plus launch reports for ads,
 * built from the extra JSON. deleteByApkId removes the provider rows outright and retries on a
 * background executor while nothing is deleted. handleInstalled and deleteByApkId share the
 * instance lock, but the retried deletes run later, outside it.
 */
package com.cmcm.ad.downloader;

import com.cmcm.ad.report2.AppDownloadMainProcessReport;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.core.task.executor.TaskExecutor;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.JsonAdBean;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfigHelper;
import com.cmcm.ad.install.InstallApkHelper;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.manager.model.DownloadState;
import com.cmcm.ad.utils.PackageUtils;
import com.cmcm.download.db.DownloadProvider;
import com.cmcm.download.framework.DownloadManager2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理apk下载和安装，删除已下载和正在下载的任务等
 */
public class AppDownloadHandler {

    public static final int MAX_PRIORITY = 255;

    private static final String TAG = AppDownloadHandler.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AppDownloadHandler instance;

    /**
     * Bound to the main looper so the success notification in handleInstalled reaches listeners on
     * the UI thread, whichever thread calls it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppDownloadHandler() {
    }

    public static AppDownloadHandler getInstance() {
        if (instance == null) {
            synchronized (AppDownloadHandler.class) {
                if (instance == null) {
                    instance = new AppDownloadHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 安装app
     *
     * @param pkg apk文件对应的包名
     */
    public void installApp(Context context, String path, String pkg) {
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(pkg)) {
            return;
        }
        // The install report goes out before the file check, so a missing APK still gets this call
        // and then the separate report below.
        InstallApkHelper.installAndReport(context, pkg);
        File file = new File(path);
        if (!file.exists()) {
            //apk文件不存在
            new AppDownloadMainProcessReport().syncReport(pkg, null, null, null, 0, 0L, 0, 10);
            return;
        }

        InstallApkHelper.installInBackground(context, path, pkg);
    }

    /**
     * 安装成功，清除数据
     */
    public synchronized void handleInstalled(final Context context, final String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        DownloadProgress progress = AdDownloadHelper.getInstance().getDownloadProgress(context, packageName);
        if (progress == null) {
            return;
        }

        final DownloadState state = progress.getDownloadState();
        // Returns with nothing cleared when no progress or state is known, or when the stored
        // state is already STATUS_SUCCESSFUL.
        if (state == null || state.getState() == DownloadManager.STATUS_SUCCESSFUL) {
            return;
        }

        String where = "apkid=?";
        String[] whereArgs = new String[]{packageName};
        Cursor cursor = null;
        String extra = null;
        try {
            // Query failures are only logged; a null cursor skips all cleanup and reporting below.
            cursor = context.getContentResolver().query(DownloadProvider.getContentUri(context.getApplicationContext()),
                    new String[]{"_data", "extra"}, where, whereArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                String extra2 = null;
                // On an empty cursor isAfterLast is already true, so the body never runs and extra
                // stays null. With several rows, every row's file is deleted but only the last
                // row's extra is kept.
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    extra2 = cursor.getString(1);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                extra = extra2;
            } finally {
                cursor.close();
            }

            // Everything after this runs only when clearDownloadData updated at least one row.
            if (clearDownloadData(context, where, whereArgs) > 0) {
                if (!TextUtils.isEmpty(packageName) && mainHandler != null)
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The posted state carries the URI from the stored download state and
                            // the package name as its file key.
                            com.cmcm.download.task.DownloadState appState = new com.cmcm.download
                                    .task.DownloadState(DownloadManager.STATUS_SUCCESSFUL);
                            appState.withUri(state.getUri());
                            appState.setFileKey(packageName);
                            new DownloadManager2().notifyListeners(appState);
                        }
                    });
                int position = -1;
                int sugType = 0;
                int resType = 0;
                int isAd = 0;
                String des = "";
                String posId = "";
                String rf = null;
                String downloadPosId = null;
                String deepLink = "";
                String hot = null;
                // extra is a JSON object whose ext2 field holds another JSON object stored as a
                // string, hence the second parse. A missing or malformed ext2 throws before any
                // field is read, so every default above stays in place.
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        JSONObject ext2Job = new JSONObject(jsonObject.getString("ext2"));
                        position = ext2Job.optInt("x_posision", -1);
                        sugType = ext2Job.optInt("sug_type", 0);
                        resType = ext2Job.optInt("res_type", 0);
                        isAd = ext2Job.optInt("is_ad", 0);
                        des = ext2Job.optString("des", "");
                        posId = ext2Job.optString("posid", "");
                        rf = ext2Job.optString("rf", null);
                        deepLink = ext2Job.optString("deeplink", "");
                        hot = ext2Job.optString("hot", "0");
                        ext2Job.optString("browserurl", null);
                        downloadPosId = ext2Job.optString("fbpos", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        downloadPosId = null;
                    }
                }
                JsonAdBean adBean = new JsonAdBean();
                adBean.setApkId(packageName);
                adBean.setResType(resType);
                adBean.setSugType(sugType);
                adBean.setDes(des);
                adBean.setPosition(position);
                // Only the exact string "1" marks the bean as an ad. hot defaults to "0" when ext2
                // lacks it and stays null when there is no extra, and both give setAd(false).
                if ("1".equals(hot)) {
                    adBean.setAd(true);
                } else {
                    adBean.setAd(false);
                }
                adBean.setSourcePosId(downloadPosId);

                Log.d(TAG, "posId = " + posId + ", 安装成功");
                AdServiceLocator.getAdDispatcher().onAdRequested(posId, adBean, rf);
                new AppDownloadMainProcessReport().syncReport(adBean.getPkg(), null, null, null, 0, 0L, 0, 7);
                AdServiceLocator.getSdk().reportAdEvent(posId, 0, 8, null);
                // The launch path depends on is_ad, not on hot. An is_ad of 1 opens the deep link
                // when one is present and otherwise launches the app by package name, then sends
                // the further reports.
                if (isAd == 1) {
                    if (!TextUtils.isEmpty(deepLink)) {
                        PackageUtils.openDeepLink(context, adBean.getPkg(), deepLink);
                    } else {
                        PackageUtils.launchApp(context, adBean.getPkg());
                        Log.d(TAG, "posId = " + posId + ", 激活成功");
                    }
                    new AppDownloadMainProcessReport().syncReport(adBean.getPkg(), null, null, null, 0, 0L, 0, 8);
                    AdServiceLocator.getSdk().reportAdEvent(posId, 0, 9, null);
                    AdServiceLocator.getAdDispatcher().onAdDownloadStart(posId, adBean, rf);
                }
            }
        }
    }

    /**
     * 清除downloadManger中的数据库
     */
    private int clearDownloadData(Context context, String where, String[] whereArgs) {
        // Rows are kept, but their status is overwritten and their file path cleared. Returns the
        // number of rows updated, or 0 when no resolver is available.
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(1000));
        values.put("_data", "");
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return 0;
        }
        return resolver.update(DownloadProvider.getContentUri(context.getApplicationContext()), values, where, whereArgs);
    }

    private void deleteAsync(final Context context, final String apkid) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                deleteByApkId(context, apkid);

            }
        }).start();
    }

    public synchronized void deleteByApkId(Context context, String apkid) {
        if (context == null || TextUtils.isEmpty(apkid)) {
            return;
        }

        // Starts the delete chain at retry count 0, matching on the apkid column.
        deleteWithRetry(context, "apkid=?", apkid, 0);
    }

    /**
     * Each attempt runs on TaskExecutor 300 ms after it is scheduled. When a delete removes no
     * rows and retryCount is at most 5, the next attempt is scheduled with retryCount + 1. For a
     * package with no rows, counts 0 through 6 run: seven attempts spread over about 2.1 s. An
     * IllegalArgumentException from the provider ends the chain silently.
     */
    public void deleteWithRetry(final Context context, final String where, final String apkId, final int retryCount) {
        TaskExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int ret = context.getContentResolver().
                            delete(DownloadProvider.getContentUri(context.getApplicationContext()),
                                    where, new String[]{apkId});
                    if (0 == ret && retryCount <= 5) {
                        deleteWithRetry(context, where, apkId, retryCount + 1);
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        }, 300L);
    }
}
