package com.nornelia.stepformoney.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * Helper class for the app's notification channel and
 * notification builders.
 *
 */
public class NotificationHelper extends ContextWrapper {
    /**
     * Android keys channel settings by this id. Changing it creates a new channel and leaves the
     * old one in the system settings.
     */
    public static final String CHANNEL_ID = "com.nornelia.stepformoney.run";
    public static final String CHANNEL_NAME = "走多多 户外";
    private NotificationManager notificationManager;

    /**
     * Registers notification channels, which can be used later by individual notifications.
     * @param ctx The base context
     */
    public NotificationHelper(Context ctx) {
        super(ctx);
        // Runs on every construction. Creating a channel again with an existing id does not reset
        // settings the user has changed.
        createChannel();
    }

    /**
     * Registers notification channels, which can be used later by individual notifications.
     */
    public void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);

            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.GREEN);
            // With private visibility, the lock screen shows the notification without its content.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            getNotificationManager().createNotificationChannel(mChannel);
        }
    }

    /**
     * Build a notification on the channel.
     * @param title The notification title
     * @param body The notification body text
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder buildNotification(String title, String body) {
        // Needs API 26 for the channel-based builder, so callers below O must check first.
        return new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setAutoCancel(true);
    }

    /**
     * Get the notification manager, created lazily.
     *
     * @return The system service NotificationManager
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
