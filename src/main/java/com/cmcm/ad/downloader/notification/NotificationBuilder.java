/*
 * Builds the two download notifications on top of NotificationBuilder2, then rewrites their custom
 * content views with the final text and progress. On Android O and above, each builder first
 * registers the shared "download" channel, with high importance for the finished summary and low
 * for the progress notification.
 */
package com.cmcm.ad.downloader.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.cmcm.ad.R;

import java.util.List;

public class NotificationBuilder {

    public static Notification buildMultiDownloadNotification(Context cxt,
                                                              int count, List<String> appnames) {
        // A null context or an empty name list returns null, which also keeps the trimming below
        // from cutting an empty builder.
        if (cxt == null || appnames == null || appnames.size() == 0)
            return null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(cxt, "download", "下载", NotificationManager.IMPORTANCE_HIGH);
        }

        StringBuilder sb = new StringBuilder();
        // Names are joined with 、 and subSequence drops the last character, the trailing
        // separator: for example, ["A", "B"] becomes "A、B、" and then "A、B".
        for (String name : appnames) {
            sb.append(name).append("、");
        }
        Resources res = cxt.getResources();
        String title = res.getString(
                R.string.market_sjk_mutli_download_title, count);
        String desc = res.getString(
                R.string.market_sjk_mutli_download_content,
                sb.subSequence(0, sb.length() - 1));
        Notification n = NotificationBuilder2.createDownloadNotification(cxt, title, desc);
        n.tickerText = title;
        n.contentView.setTextViewText(R.id.appname, title);
        n.contentView.setTextViewText(R.id.tv_detail, desc);
        return n;
    }

    public static Notification buildDownloadingNotification(Context cxt,
                                                            String title, int progress, String downloadInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(cxt, "download", "下载", NotificationManager.IMPORTANCE_LOW);
        }

        Notification n = NotificationBuilder2.createUpgradeProgressNotification(cxt, title, progress, downloadInfo);
        n.contentView.setViewVisibility(R.id.tv_progress, View.VISIBLE);
        n.contentView.setViewVisibility(R.id.tv_detail, View.GONE);
        // The bar's maximum is 100, so progress is a percentage: 42 shows a bar 42% full and the
        // text "42%".
        n.contentView.setProgressBar(R.id.downprogressBar, 100, progress, false);
        n.contentView.setTextViewText(R.id.tv_progress, progress + "%");
        n.contentView.setTextViewText(R.id.tv_time_top, downloadInfo);
        // title is inserted into the downloading template, and the result is both the header text
        // and the ticker.
        String updateDescription = cxt.getResources().getString(
                R.string.market_app_downloading, title);
        n.contentView.setTextViewText(R.id.appname, updateDescription);
        n.tickerText = updateDescription;
        return n;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createChannel(Context context, String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }
}
