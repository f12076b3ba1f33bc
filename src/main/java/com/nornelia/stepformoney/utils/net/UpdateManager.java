/*
 * Asks the update endpoint whether a newer build exists for this version code and channel and,
 * when the reply allows it, shows a dialog that cannot be cancelled. From that dialog the user
 * downloads the package into app-private storage, and the package is then handed to the installer.
 * Replies arrive on OkHttp worker threads, so every view or toast change is posted back through
 * Activity.runOnUiThread. The static apkFile is shared state: prepareApkFile must run before
 * downloadApk, because the download writes into whichever file was last prepared. A stored
 * "installed" flag links two checks: it is set just before installing and cleared by a later check
 * that reports no update.
 */
package com.nornelia.stepformoney.utils.net;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelia.stepformoney.model.UpdateInfo;
import com.nornelia.stepformoney.report.UpgradeReport;
import com.nornelia.stepformoney.utils.ApkUtils;
import com.nornelia.stepformoney.utils.Logger;
import com.nornelia.stepformoney.PreferenceStore;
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

public class UpdateManager {
    private static final String TAG = UpdateManager.class.getName();
    private static final String UPDATE_PATH = "/2/api/check_update";
    /**
     * Keys under which the version code and the channel are sent with the update request.
     */
    private static final String VERSION_KEY = "apkversion";
    private static final String CHANNEL_KEY = "apkchannel";
    // 相对于应用私有的 files 目录
    private static String BASE_DIR = "cmcmApk/";
    /**
     * Resolved against getFilesDir() in prepareApkFile, so the downloaded package lives in
     * app-private storage under BASE_DIR.
     */
    public static final String UPLOAD_DIR = BASE_DIR + "upload_apk/";

    private static File uploadDir = null;

    /**
     * Set by prepareApkFile, then written and installed by downloadApk. Being static, it holds
     * only the most recently prepared file.
     */
    private static File apkFile = null;
    public static boolean downloadOk = false;

    //版本检查升级,
    public void checkUpdate(final Activity activity) {

        String apkVersion = String.valueOf(DeviceInfoHelper.getVersionCode());
        String apkChannel = AppChannel.getChannel(activity);
        final Map<String, String> params = new HashMap<>();
        params.put(VERSION_KEY, apkVersion);
        params.put(CHANNEL_KEY, apkChannel);
        // The callback runs off the main thread, which is why the UI work below is wrapped in
        // runOnUiThread.
        ApiClient.getInstance().requestWithParams(UPDATE_PATH, activity, true, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logWarn(TAG, "更新失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-success status closes the response without parsing it. On success,
                // body().string() reads the whole body and closes it.
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    try {
                        final UpdateInfo info = gson.fromJson(response.body().string(), UpdateInfo.class);
                        // An empty body, which Gson turns into null, or any code other than 0 is
                        // only logged, and nothing is shown.
                        if (info == null || info.getCode() != 0) {
                            Logger.logWarn(TAG, "更新失败" + (info == null ? "更新数据为空" : "更新状态不为0"));
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 1 with any type except 3 offers the dialog, but only when
                                // WRITE_EXTERNAL_STORAGE is already granted and PreferenceStore
                                // reports this is not the first app launch.
                                if (info.getStatus() == 1 && info.getType() != 3) {
                                    int selfPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                                    if (selfPermission == PackageManager.PERMISSION_GRANTED && !PreferenceStore.isFirstOpenApp(activity)) {
                                        showUpdateDialog(info, activity);
                                    }
                                } else if ((info.getStatus() != 1 || info.getType() != 3)
                                        && info.getStatus() == 0 && PreferenceStore.isInstalled(activity)) {
                                    Toast.makeText(activity, "已升级至最新版本", Toast.LENGTH_SHORT).show();
                                    PreferenceStore.setInstalled(activity, false);
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JsonParseException e) {
                        Logger.logWarn(TAG, "更新失败" + e.getMessage());
                    }

                } else {
                    response.close();
                }
            }
        });
    }

    //显示升级更新弹框
    private void showUpdateDialog(final UpdateInfo info, final Activity activity) {
        final VersionUpdateDialog dialog = new VersionUpdateDialog(activity);
        // Outside touches and Back cannot dismiss the dialog, so the close button is the only way
        // out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvVersion = dialog.getTvVersion();
        TextView tvContent = dialog.getTvContent();
        ImageView closeButton = dialog.getCloseButton();
        final Button confirmButton = dialog.getConfirmButton();
        String versionName = "发现新版本V " + info.getVersion_desc();
        String versionContent = info.getDescription();
        tvVersion.setText(versionName);
        tvContent.setText(versionContent);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every report here uses the same mapping: update type 1 is sent as 2 and any
                // other type as 1. The first argument is 3 on close, 2 on confirm and 1 when the
                // dialog is shown.
                int type = info.getType() == 1 ? 2 : 1;
                new UpgradeReport().reportUpgrade((byte) 3, (byte) type);
                dialog.dismiss();
            }
        });

        // Type 1 hides the close button, and with cancelling disabled the user can only confirm.
        closeButton.setVisibility(info.getType() == 1 ? View.GONE : View.VISIBLE);

        String buttonContent = info.getButton_content();
        // A null or empty button_content falls back to the built-in label.
        confirmButton.setText((buttonContent == null || buttonContent.equals("")) ? "升级到新版本" : buttonContent);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = info.getType() == 1 ? 2 : 1;
                new UpgradeReport().reportUpgrade((byte) 2, (byte) type);
                // Made unclickable at once so further taps cannot start more downloads. Both the
                // success path and showDownloadError make it clickable again with the re-download
                // label.
                confirmButton.setText("正在更新: 0%");
                confirmButton.setClickable(false);
                // Must run before downloadApk, which writes into the apkFile chosen here. The file
                // name is a fixed prefix plus info.getVersion(), with ".apk" appended.
                prepareApkFile(activity, "zouduoduo_app_" + info.getVersion());
                downloadApk(info, new DownloadProgressListener() {
                    @Override
                    public void onProgress(long hasRead, long totalRead, boolean done) {
                        Logger.logInfo("走多多更新", "走多多==" + hasRead * 100 + "/" + totalRead);
                        // Multiplying before dividing keeps integer precision. For 512000 of
                        // 2048000 bytes, 51200000 / 2048000 = 25, whereas 512000 / 2048000 would
                        // already be 0. A negative result, as from a negative total, shows text
                        // without a percentage.
                        long total = hasRead * 100 / totalRead;
                        if (total >= 0) {
                            confirmButton.setText("正在更新: " + total + "%");
                        } else {
                            confirmButton.setText("正在更新...");
                        }
                    }
                }, confirmButton, activity);
            }
        });

        // The display is reported (first argument 1) only when the dialog is actually about to be
        // shown.
        if (activity != null && !dialog.isShowing()) {
            int type = info.getType() == 1 ? 2 : 1;
            new UpgradeReport().reportUpgrade((byte) 1, (byte) type);
            dialog.show();
        }
    }

    private void prepareApkFile(Activity activity, String fileName) {
        // Builds the upload directory under files/ and the package path inside it, creating any
        // missing directories.
        uploadDir = new File(activity.getFilesDir(), UPLOAD_DIR);
        apkFile = new File(uploadDir + "/" + fileName + ".apk");
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
        // 7.0 以下安装器按文件路径读取安装包：目录可进入、文件可读
        uploadDir.getParentFile().setExecutable(true, false);
        // With ownerOnly set to false, search permission is granted to every user on this
        // directory and on its parent, so an installer in another process can walk the path.
        uploadDir.setExecutable(true, false);
        // Any file of the same name is deleted and an empty, world-readable one is created, so
        // each attempt starts from nothing.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        try {
            apkFile.createNewFile();
            apkFile.setReadable(true, false);
        } catch (IOException e) {
            // On failure only the flag is cleared and the stack trace printed; the caller still
            // goes on to downloadApk.
            downloadOk = false;
            e.printStackTrace();
        }
    }

    // 更新
    private void downloadApk(
            final UpdateInfo info,
            final DownloadProgressListener listener,
            final Button button,
            final Activity activity) {
        // Each download builds its own client with 10-second connect, read and write timeouts. The
        // network interceptor replaces the response body with a ProgressResponseBody that holds
        // the listener.
        OkHttpClient client = new OkHttpClient.Builder()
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

        Request request = new Request.Builder()
                .url(info.getUrl())
                .get()
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // A connection failure or timeout restores the button and shows the error toast.
                showDownloadError(button, activity);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                // Non-success replies are closed to release the connection and then treated like a
                // failure.
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    showDownloadError(button, activity);
                    return;
                }

                try {
                    inputStream = response.body().byteStream();
                    fileOutputStream = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read returns -1, which marks the end of the
                    // body.
                    while (-1 != (len = inputStream.read(buffer))) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                    // Runs only after the whole body is written and flushed. It sets the installed
                    // flag, which a later checkUpdate turns into the up-to-date toast, starts the
                    // installer on apkFile and lets the user download again.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PreferenceStore.setInstalled(activity, true);
                            ApkUtils.installApk(activity, apkFile);
							button.setText("重新下载");
                            button.setClickable(true);
                        }
                    });

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showDownloadError(button, activity);

                } catch (IOException e) {
                    e.printStackTrace();
                    showDownloadError(button, activity);
                } finally {
                    // Both streams are closed on every path, including after an exception. Closing
                    // the body stream also releases the response.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Accepts a TextView so the Button passed in fits. It posts to the UI thread because both
     * callers run on OkHttp threads.
     */
    private void showDownloadError(final TextView textView, final Activity activity) {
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
