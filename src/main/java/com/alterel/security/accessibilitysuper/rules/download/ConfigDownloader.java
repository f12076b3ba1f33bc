/*
 * Decides whether to fetch a newer permission config from the network and, when allowed, fetches
 * it on an AsyncTask. start reads the app context and the stored cloud version, then
 * checkAndDownload either runs FallbackRomLoader at once or starts the task. The task fetches
 * remote metadata and records its MD5 in ConfigFileUtils. It downloads the zip only when the
 * remote version is newer than the stored one, then stores that version and unpacks the zip.
 * FallbackRomLoader.load runs after every attempt, whatever its outcome.
 */
package com.alterel.security.accessibilitysuper.rules.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.config.CommonConfig;
import com.alterel.security.accessibilitysuper.modle.action.rule.FallbackRomLoader;
import com.alterel.security.accessibilitysuper.util.NetworkUtils;
import com.alterel.security.accessibilitysuper.util.LogUtils2;
import com.alterel.security.accessibilitysuper.util.SystemUtils;
import com.alterel.security.accessibilitysuper.util.ZipUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 如果升级成功，设置标记
 */
public class ConfigDownloader {
    private final String TAG = "RomConfigDownLoader";

    private Context context = null;
    /**
     * Set from the stored cloud version in start, and again after a successful download.
     */
    private int	version = 0;

    public ConfigDownloader () {

    }

    /**
     * Must run before anything else here, because context stays null until this assignment.
     */
    public void start () {
        context = AppContextHolder.getInstance().getAppContext();
        version = CommonConfig.getInstance(context).getPermissionCloudVersion();
        checkAndDownload();
    }

    private void checkAndDownload() {
        //判断是否可以下载
        if (!canDownload(this.context)) {
            Log.d(TAG,  "!isCanStartDownloadZipFile");
            useFallback();
        } else {
            //启动下载任务
            startDownloadTask();
        }
    }

    private void useFallback() {
        FallbackRomLoader loader = new FallbackRomLoader();
        loader.load();
    }

    private boolean canDownload(Context context) {
        boolean result;

        //1、判断网络是否可用
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            Log.d(TAG, "no network...");
            result = false;
        } else {
            //2、判断时间是否已经过24小时
            long lastTs = CommonConfig.getInstance(context).getLong("cm_cn_permission_getconfig_time", 0L);
            long tsInt = System.currentTimeMillis() - lastTs;
            Log.d(TAG, "get zipfile timeinterval:"+ tsInt);

            long oneDay = TimeUnit.DAYS.toMillis(1L);
            // Blocks a fetch until more than a day has passed. With a stored time of 0 and the
            // clock at 86,400,000 ms, the interval equals one day and is refused; one millisecond
            // later it is allowed. This early return skips the timestamp update.
            if (tsInt <= oneDay) {
                Log.d(TAG, "one day is arrive...");
                return false;
            }

            //更新时间戳
            CommonConfig.getInstance(context).putLong("cm_cn_permission_getconfig_time", System.currentTimeMillis());

            result = true;
        }

        return result;
    }

    /**
     * 启动下载任务
     */
    private void startDownloadTask() {
        new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return doDownload(voids);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                handleResult(result);
            }

            protected Boolean doDownload(Void... voids) {
                boolean result = false;
                try {
                    // A non-200 response or a request error still returns an info object with
                    // default fields, and its null url is rejected by the empty-url check below.
                    RomDownloadInfo info = DownloadUtils.fetchRemoteConfig(context);
                    if (info == null) {
                        return result;
                    } else {
                        //设置预期的zip文件md5值
                        ConfigFileUtils.expectedMd5 = info.getMd5();
                    }
                    if (TextUtils.isEmpty(info.getUrl())) {
                        Log.d(TAG, "dowanload url is empty...");
                        return result;
                    }
                    String fileUrl = info.getUrl();
                    // A prefix test, so both http and https URLs pass.
                    if (!fileUrl.startsWith("http")) {
                        Log.d(TAG, "dowanload url is not begin with http...");
                        return result;
                    }

                    // Only a strictly newer version is downloaded: with 3 stored, a remote version
                    // of 3 stops here and a remote version of 4 proceeds.
                    if (info.getVersion() <= CommonConfig.getInstance(context).getPermissionCloudVersion()) {
                        Log.d(TAG, "version is old");
                        return result;
                    }

                    boolean downloaded = DownloadUtils.downloadZip(context, fileUrl, info.getMd5(), info.getVersion());
                    Log.d(TAG, "download status:" + downloaded);
                    if (downloaded) {
                        //更新版本号
                        CommonConfig.getInstance(context).setPermissionCloudVersion(info.getVersion());
                        version = info.getVersion();
                        //本地解压
                        unzipConfig(context);
                    }
                    // Reached whether or not downloadZip succeeded; only exceptions and the early
                    // returns give false.
                    result = true;
                } catch (Exception e) {
                    result = false;
                    Log.d(TAG,  "parse model info error:" + Log.getStackTraceString(e));
                }

                return result;
            }

            // Runs on the main thread via onPostExecute; result is only logged and does not change
            // what happens next.
            protected void handleResult (Boolean result) {
                super.onPostExecute(result);
                LogUtils2.logDebug(TAG, "parse model info result" + result);
                useFallback();
            }

        }.execute();
    }


    /**
     * 解压zip文件，更新内置类配置
     */
    private void unzipConfig(Context context) {
        Log.d(TAG, "unzipFiles source=" + ConfigFileUtils.getZipPath(context));
        // The target is the permission directory, the same directory RomInfoParser opens its
        // downloaded cm_cn_permission.json from.
        ZipUtils.unzip(SystemUtils.getPermissionDir(), ConfigFileUtils.getZipPath(context));
        //解压结束后删除zip包
        File target = ConfigFileUtils.getDownloadFile(context);
        if (target != null) {
            target.delete();
        }
    }

    private void onProgress (int progress, int total) {

    }
}
