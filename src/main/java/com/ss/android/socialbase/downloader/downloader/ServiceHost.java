/*
 * Describes the hooks that a host object provides for a DownloadService subclass T. These are
 * Android Service style lifecycle calls, foreground notification control, and settings from a
 * DownloadBuilder. The service is handed over as a WeakReference, which on its own doesn't stop
 * the service from being garbage collected.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.request.DownloadBuilder;

import java.lang.ref.WeakReference;

public interface ServiceHost<T extends DownloadService> {

    public void onCreate();

    void applySettings(DownloadBuilder chunkCount);
    void updateSettings(DownloadBuilder threadCount);

    void startForegroundNotification(int notifyId, Notification notification);
    void setForeground(boolean state);

    void setServiceReference(WeakReference<T> binder);

    void onStart(Intent intent, int startId, int flags);
    IBinder onBind(Intent bindIntent);
    void onDestroy();
    void setBinderCallback(ServiceBinderCallback callback);

    void onStartCommand(int flags);
}
