/*
 * Starts and binds the download service, then talks to it through a pair of Messengers:
 * sendMessage carries requests out in a Bundle, and replies come back to the Handler built in the
 * private constructor. The Handler applies progress (what 4), what 7 and what 8 replies to tasks
 * it looks up in DownloadManager2 by package name. On progress it updates each task's status and
 * progress and reports download fail or success events. start must run first. Once
 * onServiceConnected has set both messengers and sent an initial what 2 message, sendMessage and
 * isConnected can succeed.
 */
package com.us.imp.down;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.us.api.AdConstants;
import com.us.api.AdSdkManager;
import com.us.imp.init.DownloadService;
import com.us.imp.internal.AdItem;
import com.us.imp.internal.DownloadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * client side of the connection to the download service process
 */
public final class DownloadIpcClient {
    private static DownloadIpcClient instance = null;
    /**
     * Incremented on each onServiceConnected; binderDied compares it with maxRebindCount.
     */
    private int rebindCount = 0;
    final private int maxRebindCount = 3;
    private boolean bound;
    /**
     * Set from the bound binder and cleared by onServiceDisconnected; sendMessage sends nothing
     * while it is null.
     */
    private Messenger serviceMessenger;
    /**
     * Wraps handler and goes out as replyTo on every message, so the service's replies reach
     * handleMessage.
     */
    private Messenger replyMessenger;
    private boolean connected = false;
    private Handler handler;
    Context context;

    private DownloadIpcClient() {
        rebindCount = 0;
        bound = false;
        serviceMessenger = null;
        replyMessenger = null;
        connected = false;
        // Handler() with no arguments takes the Looper of the thread that first calls getInstance,
        // so that thread needs a Looper, and replies are handled on it.
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch (msg.what) {
                    case 4:
                        if (data != null) {
                            // Missing keys give -1 for both state and progress; a state of -1
                            // matches no branch and keeps the default status 4.
                            int progressStatus = data.getInt("state", -1);
                            int progress = data.getInt("progress", -1);
                            String packageName = data.getString("pkg");
                            if (null == packageName)
                                packageName = "";
                            // A missing package name becomes an empty string, for which getTask
                            // returns null, so the message is dropped.
                            DownloadTask downloadTask = DownloadManager2.getInstance()
                                    .getTask(packageName);
                            if (downloadTask != null) {
                                // Maps the service state to a task status: -3 gives 1 plus a fail
                                // report, 1 gives 3, 2 gives 2 plus a success report after
                                // notifying, and anything else keeps 4. For example, state 2 with
                                // progress 100 sets status 2 and progress 100, notifies listeners,
                                // then reports success.
                                int status = 4;
                                if (-3 == progressStatus) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("ad_pkg_name", downloadTask.getPackageName());
                                    AdSdkManager.reportDownloadStart(
                                            AdConstants.AdEvent.DOWNLOAD_FAIL,
                                            downloadTask.getPosId(), null,
                                            System.currentTimeMillis(), null, params);
                                    status = 1;
                                } else if (1 == progressStatus) {
                                    status = 3;
                                } else if (2 == progressStatus) {
                                    status = 2;
                                }
                                downloadTask.setStatus(status);
                                downloadTask.setProgress(progress);
                                // Status and progress are stored on the task before notifying, so
                                // anything reading the task during the notification sees the new
                                // values.
                                downloadTask.notifyProgress(packageName, progress, status);
                                if (2 == status) {
                                    DimensionUtils
                                            .log("DownloadRequest:: DownloadProgressStatus.succeed, unbind and remove task apk="
                                                    + packageName);
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("ad_pkg_name", downloadTask.getPackageName());
                                    AdSdkManager.reportDownloadStart(
                                            AdConstants.AdEvent.DOWNLOAD_SUCCESS,
                                            downloadTask.getPosId(), null,
                                            System.currentTimeMillis(), null, params);
                                }
                            }
                        }
                        return;
                    case 7:
                        if (data != null) {
                            // Unlike the progress case, a null package name is passed through as
                            // is; getTask returns null for it as well.
                            String packageName = data.getString("pkg");
                            DownloadTask downloadTask = DownloadManager2.getInstance()
                                    .getTask(packageName);
                            if (downloadTask != null) {
                                // Passes progress 0 with status 7; DownloadManager2's dispatcher
                                // removes the task from its table when its onProgress sees status
                                // 7.
                                downloadTask.notifyProgress(packageName, 0,
                                        7);
                            }
                        }
                        // This case breaks instead of returning, so the message also reaches
                        // super.handleMessage after it is handled.
                        break;
                    case 8:
                        if (data != null) {
                            String packageName = data.getString("pkg");
                            DownloadTask downloadTask = DownloadManager2.getInstance()
                                    .getTask(packageName);
                            if (downloadTask != null) {
                                // Reports progress 100 with status 6.
                                downloadTask.notifyProgress(packageName, 100,
                                        6);
                            }
                        }
                        return;
                }
                // Reached for every message code except 4 and 8, including 7.
                super.handleMessage(msg);
            }
        };
    }

    public static DownloadIpcClient getInstance() {
        if (instance == null) {
            // Double-checked creation; the second null check inside the lock keeps two racing
            // callers from both building an instance.
            synchronized ("ipc_client_stub") {
                if (instance == null) {
                    instance = new DownloadIpcClient();
                }
            }
        }
        return instance;
    }

    public final void start(Context ctx) {
        DimensionUtils.log("startIpcService::  Context ctx");
        this.context = ctx;
        // startService before bindService lets the service keep running apart from the binding;
        // the Intent carries the publisher id under DownloadService.midExtraKey.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.midExtraKey, AdSdkManager.getPublisherId());
        ctx.startService(intent);
        // bound only records that the bind request was accepted; the messengers arrive later in
        // onServiceConnected.
        bound = ctx.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        DimensionUtils.log("startIpcService:: bind =" + (bound ? "binded" : "unbind"));
    }

    public final boolean isConnected() {
        return replyMessenger != null && serviceMessenger != null && bound;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName comp, IBinder binder) {
            serviceMessenger = new Messenger(binder);
            // A new reply Messenger is made on each connection, always wrapping the same handler.
            replyMessenger = new Messenger(handler);
            rebindCount = rebindCount + 1;
            try {
                // Registers deathRecipient for the service's binder; if linking throws, the error
                // is logged and connected is not set, but the messengers are still kept and used.
                serviceMessenger.getBinder().linkToDeath(deathRecipient, 0);
                connected = true;
            } catch (Exception ex) {
                Log.e("stacktrace_tag", "stackerror:", ex);
            }
            DimensionUtils.log("onServiceConnected down load call to messenger");
            // The first message after connecting: what 2 with null posid, toast and ad, carrying
            // replyTo.
            sendMessage(2, null, null, null);
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            // Only the service side is cleared, which makes sendMessage and isConnected return
            // false until the next onServiceConnected.
            serviceMessenger = null;
        }
    };

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public final void binderDied() {
            // Both branches only log; no rebind is attempted here.
            if (rebindCount < maxRebindCount) {
                DimensionUtils.log("mnRebindCount < mnRebindMaxCountr");
            } else {
                DimensionUtils.log("else mnRebindCount < mnRebindMaxCount");
            }
        }
    };

    /**
     * Returns true only when both messengers exist and send does not throw RemoteException;
     * otherwise false. mapKey travels under the key toast, and the AdItem as a Serializable under
     * ad.
     */
    public final boolean sendMessage(int downloadFlag, String posId, AdItem adItem, String mapKey) {
        boolean ret = false;
        if (serviceMessenger != null && replyMessenger != null) {
            Bundle bundle = new Bundle();
            bundle.putString("posid", posId);
            bundle.putString("toast", mapKey);
            bundle.putSerializable("ad", adItem);
            // Message.obtain takes a Message from the pool; its target is left null because
            // delivery goes through the Messenger.
            Message message = Message.obtain(null, downloadFlag);
            message.setData(bundle);
            message.replyTo = replyMessenger;
            try {
                serviceMessenger.send(message);
                ret = true;
            } catch (RemoteException ex) {
                Log.e("stacktrace_tag", "stackerror:", ex);
            }
        }
        return ret;
    }
}
