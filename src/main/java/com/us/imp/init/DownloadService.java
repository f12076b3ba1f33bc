/*
 * Runs the background download service: it restores unfinished downloads, carries out install,
 * pause, resume and remove requests, and keeps ProcessExitMonitor informed. Bound clients send
 * Message objects through a Messenger whose handler dispatches on Message.what. An inner receiver
 * handles connectivity changes and pause, resume and delete broadcasts, sending both paths to the
 * same DownLoadHelper singleton. onCreate registers that receiver and may start the exit monitor,
 * binds and unbinds move its counter, and every onStartCommand marks it sticky. onDestroy undoes
 * the receiver registration.
 */
package com.us.imp.init;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cmcm.report.DimensionUtils;
import com.us.api.AdSdkManager;
import com.us.imp.down.DownLoadHelper;
import com.us.imp.down.DownloadRecord;
import com.us.imp.down.env.DownloadEnvironment;
import com.us.imp.down.manager.DownloadManager2;
import com.us.imp.down.app2.DownloadAppManager;
import com.us.imp.internal.AdItem;
import com.us.imp.internal.DownloadCounter;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils2;

import java.io.File;

public class DownloadService extends Service {

    private DownloadReceiver connectivityReceiver;

    /**
     * Intent extra key read by onStartCommand; a non-empty value triggers SDK initialization with
     * that value.
     */
    public static String midExtraKey = "picks_mid";

    /**
     * Starts the service only when DownloadCounter gives a positive count for this context, so
     * with zero counted downloads nothing starts; a null context is ignored.
     */
    public static void startIfNeeded(Context context) {
        if (context == null) {
            return;
        }

        if (DownloadCounter.getCount(context) > 0) {
            Intent intent = new Intent(context, DownloadService.class);
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // 绑定计数
        ProcessExitMonitor.onExitRequested().notifyBind();
        // Every bind gets a fresh Messenger around the same messageHandler, so all clients'
        // requests land in one queue; the bind count keeps the exit monitor from counting down
        // while any client is bound.
        return new Messenger(messageHandler).getBinder();
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // 解绑定计数
        ProcessExitMonitor.onExitRequested().notifyUnbind();
        // Once the bind count drops to zero and no download is ready, the monitor's check thread
        // may begin its exit countdown.
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 恢复未下完的下载
        Log.d("ann", "onStartCommand");
        // The system may restart a sticky service with a null intent, so the extra is read only
        // when an intent is present.
        if (intent != null) {
            String stringmid = intent.getStringExtra(midExtraKey);
            if (!TextUtils.isEmpty(stringmid)) {
                // context, mid, uid,
                AdSdkManager.initSdk(DownloadService.this.getApplicationContext(),
                        stringmid, "", false,
                        true);
                DimensionUtils.log("the mid =" + stringmid);
            }
        }
        // 网络类型为 1、2、5 时不自动恢复下载
        int networkType = NetworkHelper.getNetworkType(this);
        // Automatic restore is skipped for the three listed network types; for any other value it
        // runs one second later through ThreadUtils2.postDelayed, with both flags true.
        if (networkType != 1
                && networkType != 2
                && networkType != 5) {
            ThreadUtils2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DownLoadHelper.getInstance(DownloadService.this).restoreTasks(
                            true,
                            DownloadService.this, true);
                }

            }, 1000);
        }
        // 标识为粘性启动，退出监控线程不再结束进程
        ProcessExitMonitor.onExitRequested().markSticky();
        // START_STICKY asks the system to recreate the service after its process is killed, which
        // is why this method must accept a null intent.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // 注册监听器
        connectivityReceiver = new DownloadReceiver();
        IntentFilter connectivityIntFilter = new IntentFilter();
        connectivityIntFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityIntFilter.addAction(DownloadAppManager.ACTION_PAUSE);
        connectivityIntFilter.addAction("download_resume");
        connectivityIntFilter.addAction("download_delete");

        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
        // send it these actions; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(connectivityReceiver, connectivityIntFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, connectivityIntFilter);
        }
        // The monitor starts only when AdConfig says downloads are not being resumed. Its start
        // ignores repeat calls, so a later onCreate keeps the first callback. On exit the callback
        // stops this service and then every download task, after which the monitor ends the
        // process itself.
        if (!AdConfig.isDownloadResumed(this)) {
            // 启动进程退出监控
            ProcessExitMonitor.onExitRequested().start(new ProcessExitMonitor.ExitCallback() {
                @Override
                public void onExitRequested() {
                    // 使服务停下来
                    DownloadService.this.stopSelf();
                    DownLoadHelper.getInstance(DownloadService.this).stopAll();

                }
            }, getApplicationContext());
        }
        super.onCreate();
        DownloadEnvironment.getInstance().init(this, false);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws, so this relies on onCreate having run.
        if (connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver);

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        // Removing the app's task from recents clears every notification this app has posted.
        notificationManager.cancelAll();
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Built while the service object is constructed on the main thread, and given no explicit
     * Looper, so every Messenger request is handled there, one at a time.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Context ctx = DownloadService.this.getApplicationContext();
            switch (msg.what) {
                // Stores the client's replyTo Messenger in DownLoadHelper so later download events
                // can be sent back; a null replyTo is stored too, only the log differs.
                case 2:
                    DimensionUtils.log("DownloadService::" + "init replayto");
                    Messenger m = msg.replyTo;
                    if (m != null) {
                        DimensionUtils.log("DownloadService::" + "init replayto have messenger");
                    }
                    DownLoadHelper.getInstance(ctx).setMessenger(msg.replyTo);
                    break;
                case 3: // 安装APP
                    try {
                        Bundle data = msg.getData();
                        String posid = data.getString("posid");
                        String toast = data.getString("toast");
                        AdItem item = (AdItem) data.getSerializable("ad");
                        File downloadedFile = DownLoadHelper.getInstance(ctx).getDownloadedFile(
                                item, posid);
                        // A non-null file means the APK is already downloaded: install it, reply
                        // with what=4 (state 2, progress 100, package or empty string), queue an
                        // install report keyed by package name, and break before the download
                        // path.
                        if (downloadedFile != null) {
                            String absolutePath = downloadedFile.getPath();
                            AdLogger.logDebugWithTag("picks_download", "installapk:"
                                    + (absolutePath == null ? "" : absolutePath));
                            DownloadManager2.getInstance(ctx).installApk(downloadedFile, ctx);

                            DimensionUtils.log("MyDownloadProgress:: have Messenger ");
                            Bundle bundle = new Bundle();

                            bundle.putInt("state", 2);
                            bundle.putInt("progress", 100);
                            String pkg = item.getPackageName();
                            bundle.putString("pkg", pkg == null ? "" : pkg);
                            Message o = Message.obtain();
                            o.what = 4;
                            o.setData(bundle);
                            // A null or failing replyTo only loses this reply; the exception is
                            // absorbed here so the install report below is still queued.
                            try {
                                Messenger replayto = msg.replyTo;
                                replayto.send(o);
                            } catch (Exception e) {

                            }

                            DownLoadHelper instance = DownLoadHelper.getInstance(ctx);
                            AdInfo downloadTask = DownLoadHelper.createLoaderTask(item);
                            instance.addInstallReportTask(item
                                            .getPackageName(), new DownloadRecord(
                                            "", downloadTask, posid)

                            );
                            break;
                        } else {
                            // With no file, a non-empty toast text is shown, or a fixed
                            // network-error text when NetworkHelper reports no network; either way
                            // control falls through to startDownload.
                            if (!TextUtils.isEmpty(toast)) {
                                AdLogger.logDebugWithTag("picks_download", "toast:" + toast);
                                if (NetworkHelper.isNetworkAvailable(ctx)) {
                                    Toast.makeText(ctx, toast, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ctx, "网络错误", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // 尚未下载完成，进入下载流程
                        DimensionUtils.log("start_down:" + posid + "," + (item.getTitle() == null ? "" : item.getTitle()) + "," + (item
                                .getPackageName() == null ? "" : item.getPackageName()));
                        // The client's replyTo is passed on for progress replies. A null AdItem
                        // always throws before this call and is logged by the outer catch.
                        DownLoadHelper.getInstance(ctx).startDownload(item, posid, true,
                                true, msg.replyTo);
                    } catch (Exception e) {
                        Log.e("stacktrace_tag", "stackerror:", e);
                    }
                    break;
                // Removal passes false as the second argument while the delete broadcast passes
                // true; any exception here is discarded without logging, unlike cases 3, 5 and 6.
                case 7: // 移除下载任务
                    try {
                        DimensionUtils.log("DownloadService::HandleMessage::DownloadDefine.MSG_PAUSE");

                        Bundle b = msg.getData();
                        AdItem ad = (AdItem) b.getSerializable("ad");
                        if (ad != null && !TextUtils.isEmpty(ad.getPackageName())) {

                            DownLoadHelper.getInstance(DownloadService.this).removeTask(
                                    ad.getPackageName(), false);
                        }
                    } catch (Exception e) {

                    }

                    break;
                case 5: // 暂停下载任务
                    try {
                        Bundle b = msg.getData();
                        AdItem ad = (AdItem) b.getSerializable("ad");
                        // Cases 5, 6 and 7 skip a missing AdItem or an empty package name, since
                        // tasks are addressed by package name.
                        if (ad != null && !TextUtils.isEmpty(ad.getPackageName())) {
                            DownLoadHelper.getInstance(DownloadService.this).pauseTask(
                                    ad.getPackageName());
                        }
                    } catch (Exception e) {
                        Log.e("stacktrace_tag", "stackerror:", e);
                    }
                    break;
                case 6: // 恢复被暂停的下载任务
                    try {
                        Bundle b = msg.getData();
                        AdItem ad = (AdItem) b.getSerializable("ad");

                        if (ad != null && !TextUtils.isEmpty(ad.getPackageName())) {
                            DownLoadHelper.getInstance(DownloadService.this).resumeTask(
                                    ad.getPackageName());
                        }

                    } catch (Exception e) {
                        Log.e("stacktrace_tag", "stackerror:", e);
                    }

                    break;
                // Unknown codes go to Handler's default handling, which does nothing.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Turns broadcasts into the same DownLoadHelper calls as the message codes: a connectivity
     * change restores tasks with the third argument set to whether Wi-Fi is connected, and pause,
     * resume and delete each act on a package name from their own extra, ignoring empty ones.
     */
    final class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 网络状态
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (NetworkHelper.isWifiConnected(context)) {
                    // WIFI 已连接时恢复任务
                    DownLoadHelper.getInstance(DownloadService.this).restoreTasks(
                            true, context, true);
                } else {
                    // 非 WIFI 时恢复任务
                    DownLoadHelper.getInstance(DownloadService.this).restoreTasks(
                            true, context, false);
                }
            } // 暂停指定包名的下载
            else if (DownloadAppManager.ACTION_PAUSE.equals(action)) {
                String pkg = intent.getStringExtra(DownloadAppManager.KEY_PAUSE_DATA);

                if (!TextUtils.isEmpty(pkg)) {
                    DownLoadHelper
                            .getInstance(DownloadService.this)
                            .pauseTask(pkg);
                }
            } // 恢复指定包名的下载
            else if ("download_resume".equals(action)) {
                String pkg = intent.getStringExtra(DownloadAppManager.KEY_RESUME_DATA);
                if (!TextUtils.isEmpty(pkg)) {
                    Log.e("kim", pkg + " is resume");
                    DownLoadHelper
                            .getInstance(DownloadService.this)
                            .resumeTask(pkg);
                }
            } // 删除指定包名的下载
            else if ("download_delete".equals(action)) {
                String pkg = intent.getStringExtra(DownloadAppManager.KEY_DELETE_DATA);
                if (!TextUtils.isEmpty(pkg)) {
                    DownLoadHelper
                            .getInstance(DownloadService.this)
                            .removeTask(pkg, true);
                }
            }
        }

    }

}
