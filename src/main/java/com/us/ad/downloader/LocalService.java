/*
 * IntentService that clears stored download records for a package when told it was added or
 * replaced. notifyPackageAdded builds the add intent and starts the service. On Android O and
 * later, onCreate first registers a download notification channel and calls startForeground.
 * onHandleIntent then runs on the worker thread and passes the package name to
 * DownloadRecordCleaner.
 */
package com.us.ad.downloader;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class LocalService extends IntentService {
    public LocalService() {
        super("LocalService");
    }

    /**
     * From Android O on, a background app must use startForegroundService. That method is looked
     * up with getMethod on the context's runtime class, which also finds public methods that
     * the class inherits. If the lookup or the call throws, the service is started with
     * startService instead.
     */
    public static void notifyPackageAdded(Context context, String pkg) {
        Intent intent = new Intent();
        intent.setClass(context, LocalService.class);
        intent.setAction("com.alterel.service.ACTION_PACKAGE_ADD");
        // This extra key must match the one onHandleIntent reads.
        intent.putExtra(":package-name", pkg);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getClass().getMethod("startForegroundService", Intent.class).invoke(context, intent);
            } else {
                context.startService(intent);
            }
        } catch (Throwable e) {
            Log.d("error", e.toString());

            try {
                context.startService(intent);
            } catch (Throwable e2) {
                Log.d("error", e2.toString());
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int sdk = Build.VERSION.SDK_INT;
        try {
            if (sdk >= Build.VERSION_CODES.O) {
                try {
                    // The channel class and createNotificationChannel are reached by reflection.
                    // If that fails, the failure is only logged and the notification is still
                    // built.
                    Class cls = Class.forName("android.app.NotificationChannel");
                    Constructor construct =
                        cls.getDeclaredConstructor(String.class, CharSequence.class, int.class);
                    Object mChannel =
                        construct.newInstance("download", "下载", NotificationManager.IMPORTANCE_HIGH);
                    NotificationManager nm = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                    Method createNotifyChannel =
                        nm.getClass().getDeclaredMethod("createNotificationChannel", cls);
                    createNotifyChannel.invoke(nm, mChannel);
                } catch (Throwable e) {
                    Log.d("error", e.toString());
                }

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this);

                // setChannelId is also called by reflection. If it throws, the outer catch logs
                // the error and startForeground is skipped.
                Method method = builder.getClass().getDeclaredMethod("setChannelId", String.class);
                method.invoke(builder, "download");

                // The system expects startForeground soon after startForegroundService. 5555 is
                // the id of this notification.
                this.startForeground(5555, builder.build());
            }
        } catch (Throwable e) {
            Log.d("error", e.toString());
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Guards against a null intent.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if ("com.alterel.service.ACTION_PACKAGE_ADD".equals(action)) {
            String packageName = intent.getStringExtra(":package-name");
            DownloadRecordCleaner.getInstance().clearDownloadRecord(getBaseContext(), packageName);
        } else if ("com.alterel.service.ACTION_PACKAGE_REPLACE".equals(action)) {
            String packageName = intent.getStringExtra(":package-name");
            DownloadRecordCleaner.getInstance().clearDownloadRecord(getBaseContext(), packageName);
        }
    }
}
