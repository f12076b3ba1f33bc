/*
 * Checks a server for a newer app build, shows an update dialog, downloads the APK into the app's
 * private files directory and hands it to the installer. checkUpdate posts the current version
 * code and channel, parses the reply into UpdateInfo and, on the UI thread, either opens
 * showUpdateDialog or shows a completion toast. The dialog's action button calls prepareApkFile
 * and then downloadApk; that order matters because both share the static apkFile, which the
 * download callback writes into. A preference flag set just before installing lets the next check
 * that reports no update announce that the upgrade finished.
 */
package com.nornelia.stepformoney.utils.net;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelia.stepformoney.PrefsHelper;
import com.nornelia.stepformoney.model.UpdateInfo;
import com.nornelia.stepformoney.report.UpgradeReport;
import com.nornelia.stepformoney.utils.ApkUtils;
import com.nornelia.stepformoney.utils.Logger;
import com.cmcm.stimulate.giftad.AppChannel;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telbenex.keyboard.DeviceInfoHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpdater {
    private static final String TAG = AppUpdater.class.getName();
    private static final String CHECK_UPDATE_PATH = "/2/api/check_update";
    private static final String KEY_APK_VERSION = "apkversion";
    private static final String KEY_APK_CHANNEL = "apkchannel";

    // 相对于应用私有的 files 目录
    private static String storageDir = "cmcmApk/";
    /**
     * Set by prepareApkFile and read later by the download callback and the installer, so each
     * download overwrites the same static paths.
     */
    private static File apkDir = null;
    private static File apkFile = null;
    public static boolean downloadOk = false;
    /**
     * Resolves to "cmcmApk/upload_apk/" and is taken relative to getFilesDir() in prepareApkFile.
     */
    public static final String UPLOAD_DIR = storageDir + "upload_apk/";

    /**
     * 检查更新,有新版本时弹出升级对话框;已是最新版本且刚安装过更新时提示升级完成
     */
    public void checkUpdate(final Activity acitivity){
        Map<String, String> getParams = new HashMap<String,String>();
        // The version code goes as a decimal string, so the server alone decides whether an update
        // exists.
        getParams.put(KEY_APK_VERSION,String.valueOf(DeviceInfoHelper.getVersionCode()));
        getParams.put(KEY_APK_CHANNEL, AppChannel.getChannel(acitivity));
        //新版检测更新
        NetworkClient.getInstance().post(CHECK_UPDATE_PATH, acitivity, true, getParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the user sees nothing and no retry is scheduled.
                Logger.logError(TAG, "更新失败"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    final Gson gson = new Gson();
                    try {
                        // string() reads the whole body and closes it, which is why only the
                        // unsuccessful branch below closes the response explicitly.
                        final UpdateInfo info = gson.fromJson(response.body().string(), UpdateInfo.class);
                        // Only code 0 counts as a valid reply; a null result or any other code
                        // falls through to the log line below.
                        if (info != null && info.getCode() == 0) {
                            // OkHttp callbacks run on a worker thread, so the dialog and toast
                            // must be posted to the UI thread.
                            acitivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //更新状态 0:不升级，1:升级
                                    if (info.getStatus() == 1 && info.getType() != 3) {
                                        // Status 1 with type 3 shows nothing; any status other
                                        // than 0 or 1 is ignored as well.
                                        showUpdateDialog(info, acitivity);
                                    } else if (info.getStatus() == 0) {
                                        //更新完成
                                        if (PrefsHelper.isInstalled(acitivity)){
                                            //提示更新完成
                                            Toast.makeText(acitivity, "已升级至最新版本", Toast.LENGTH_SHORT).show();
                                            // Clearing the flag makes the toast appear once per
                                            // installed update rather than on every check.
                                            PrefsHelper.setInstalled(acitivity, false);
                                        }
                                    }
                                }
                            });
                        } else {
                            Logger.logError(TAG, "更新失败" + (info == null ? "更新数据为空" : "更新状态不为0"));
                        }
                    } catch (IOException e) {
                        // A failed body read is only printed, with no user feedback.
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        Logger.logError(TAG, "更新失败" + e.getMessage());
                    }
                } else {
                    // Closing releases the connection, since the body is never read on this path.
                    response.close();
                }
            }
        });
    }

    private void showUpdateDialog(final UpdateInfo info, final Activity acitivity) {
        final UpdateDialog dialog = new UpdateDialog(acitivity);
        dialog.setCanceledOnTouchOutside(false);
        // With both disabled, back and outside taps cannot dismiss the dialog; only the close icon
        // can, when it is visible.
        dialog.setCancelable(false);
        TextView titleView = dialog.getTitleView();
        TextView contentView = dialog.getContentView();
        ImageView closeView = dialog.getCloseView();
        final Button actionButton = dialog.getActionButton();
        String title = "发现新版本V " + info.getVersion_desc();
        String content = info.getDescription();

        titleView.setText(title);
        contentView.setText(content);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeReport upgradeReport = new UpgradeReport();
                // The first argument is 3 here, 2 on the action button and 1 when shown; the
                // second is 2 for type 1 and 1 otherwise in all three reports.
                upgradeReport.reportUpgrade((byte) 3, (byte) (info.getType() == 1 ? 2 : 1));
                dialog.dismiss();
            }
        });

        // For type 1 the close icon is hidden, and since the dialog is not cancelable, starting
        // the download is the only way forward.
        closeView.setVisibility(info.getType() == 1 ? View.GONE : View.VISIBLE);

        // A null or empty button_content falls back to the default label.
        actionButton.setText(info.getButton_content() == null || info.getButton_content().equals("") ? "升级到新版本" : info.getButton_content());
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeReport upgradeReport = new UpgradeReport();
                upgradeReport.reportUpgrade((byte) 2, (byte) (info.getType() == 1 ? 2 : 1));
                actionButton.setText("正在更新: 0%");
                // Disabled so a second tap cannot start another download into the same file;
                // success or showDownloadError re-enables it.
                actionButton.setClickable(false);
                // Must run before downloadApk because it sets apkFile; for version 25 the file is
                // zouduoduo_app_25.apk.
                prepareApkFile(acitivity, "zouduoduo_app_" + info.getVersion());
                downloadApk(info, new DownloadProgressListener() {
                    @Override
                    public void onProgress(long progress, long size, boolean done) {
                        Logger.logInfo("走多多更新","走多多=="+progress*100+"/"+size);
                        // Integer percentage: progress 512000 of size 1024000 gives 50. A negative
                        // size, such as -1 for an unknown length, makes any non-zero progress
                        // negative and selects the generic label.
                        long schedule =  (progress * 100) / size;
                        if (schedule >=0) {
                            actionButton.setText("正在更新: " + schedule + "%");
                        } else {
                            actionButton.setText("正在更新...");
                        }
                    }
                }, actionButton, acitivity);
            }
        });

        // The "shown" report is sent only when the dialog is actually displayed here.
        if (acitivity != null && !dialog.isShowing()) {
            UpgradeReport upgradeReport = new UpgradeReport();
            upgradeReport.reportUpgrade((byte) 1, (byte) (info.getType() == 1 ? 2 : 1));
            dialog.show();
        }
    }

    /**
     * 准备安装文件
     */
    private void prepareApkFile(Activity activity, String cmflag) {
        apkDir = new File(activity.getFilesDir(), UPLOAD_DIR);
        // Path built by string concatenation, giving <files>/cmcmApk/upload_apk/<cmflag>.apk.
        apkFile = new File(apkDir + "/" + cmflag + ".apk");
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        // 7.0 以下安装器按文件路径读取安装包：目录可进入、文件可读
        apkDir.getParentFile().setExecutable(true, false);
        apkDir.setExecutable(true, false);
        // Removing a file left by an earlier attempt means createNewFile starts from an empty
        // file.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        try {
            apkFile.createNewFile();
            // Readable by all users so an installer reading by path can open it.
            apkFile.setReadable(true, false);
        } catch (IOException e) {
            downloadOk = false;
            e.printStackTrace();
        }
    }

    /**
     * 下载apk文件
     *
     * @param info     更新信息
     * @param listener 下载过程回调
     */
    private void downloadApk(final UpdateInfo info, final DownloadProgressListener listener, final Button textView, final Activity activity) {
        // A fresh client per download; OkHttp's read timeout limits the gap between reads, not the
        // length of the whole download.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                })
                .build();
        String url = info.getUrl();
        Request request = new Request.Builder().url(url).get().build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showDownloadError(textView, activity);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (null != response && response.isSuccessful()) {
                    InputStream is = null;
                    // Copies in 1 KB chunks; FileOutputStream truncates whatever prepareApkFile
                    // left.
                    byte[] buffer = new byte[1024];
                    int len;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        fos = new FileOutputStream(apkFile);
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        // Flushed before the installer is launched so it sees the complete file.
                        fos.flush();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Set before installing so the next checkUpdate that reports
                                // status 0 shows the completion toast.
                                PrefsHelper.setInstalled(activity, true);
                                ApkUtils.installApk(activity, apkFile);
                                // Restores the button with the retry label once the installer has
                                // been launched.
                                textView.setText("重新下载");
                                textView.setClickable(true);
                            }
                        });
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        showDownloadError(textView, activity);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showDownloadError(textView, activity);
                    } finally {
                        // Each close has its own try so a failure closing the file does not skip
                        // closing the input stream.
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (response != null) {
                        response.close();
                    }
                    // Non-success HTTP codes get the same retry state and toast as network
                    // failures.
                    showDownloadError(textView, activity);
                }
            }
        });
    }

    /**
     * 更新失败
     */
    private void showDownloadError(final TextView textView, final Activity activity) {
        // Callers run on OkHttp callback threads, so the view and toast updates are posted to the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText("重新下载");
                textView.setClickable(true);
                Toast.makeText(activity, "下载出错,请重新下载!", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
