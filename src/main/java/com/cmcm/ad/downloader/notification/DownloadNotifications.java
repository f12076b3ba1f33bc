/*
 * Builds the status-bar notifications for downloads: a summary for several downloads at once and a
 * progress view for a single download. Each builder first registers the "download" channel on
 * Android 8.0 and later. It then takes a base notification from NotificationFactory and rewrites
 * the texts, visibility and ticker in its custom content view. The notifications are returned
 * unposted; NotificationHelper.showNotification posts them.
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

public class DownloadNotifications {

	/**
	 * 创建(多个同时)下载的Notification
	 */
	public static Notification createMultiDownloadNotification(Context context,
			int downloadCount, List<String> appNameList) {
		// Returns null for a null context or a null or empty name list, so callers must check the
		// result; the emptiness check also keeps the trim below from running on an empty builder.
		if(null != context && null != appNameList && appNameList.size() != 0){
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				createNotificationChannel(context, "download", "下载", NotificationManager.IMPORTANCE_HIGH);
			}
			StringBuilder sb = new StringBuilder();
			for(String str : appNameList){
				sb.append(str).append("、");
			}
			Resources res = context.getResources();
			String filesTitle = res.getString(R.string.market_sjk_mutli_download_title, downloadCount);
			// Cuts the "、" left after the last name: for names A and B the builder holds "A、B、"
			// (length 4), and subSequence(0, 3) gives "A、B".
			String filesContent = res.getString(R.string.market_sjk_mutli_download_content, sb.subSequence(0, sb.length() - 1));
			Notification ntf = NotificationFactory.buildDownloadNotification(context, filesTitle, filesContent);
			ntf.tickerText = filesTitle;
			ntf.contentView.setTextViewText(R.id.appname,filesTitle);
			ntf.contentView.setTextViewText(R.id.tv_detail,filesContent);
			return ntf;
		}else{
			return null;
		}
	}

	/**
	 * 创建单个下载的Notification
	 */
	public static Notification createDownloadNotification(Context context, String appName,
			int progress, String speed) {
		// This builder has no null guard, and it registers the same channel id with low importance
		// instead of high.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			createNotificationChannel(context, "download", "下载", NotificationManager.IMPORTANCE_LOW);
		}
		Notification ntf = NotificationFactory.buildProgressNotification(context, appName, progress, speed);
		ntf.contentView.setViewVisibility(R.id.tv_progress,View.VISIBLE);
		ntf.contentView.setViewVisibility(R.id.tv_detail,View.GONE);
		// Progress is read as a percentage of 100: a value of 42 fills 42% of the bar and shows
		// "42%".
		ntf.contentView.setProgressBar(R.id.downprogressBar,100,progress,false);
		ntf.contentView.setTextViewText(R.id.tv_progress,progress+"%");
		// Writes the speed into tv_time_top again; the factory wrote it there too, or the clock
		// time when the speed is null.
		ntf.contentView.setTextViewText(R.id.tv_time_top,speed);
		// Rebuilds the title the factory already formatted and sets it on both the title view and
		// the ticker.
		String title = context.getResources().getString(R.string.market_app_downloading, appName);
		ntf.contentView.setTextViewText(R.id.appname,title);
		ntf.tickerText = title;
		return ntf;
	}

	/**
	 * Creating a channel needs API 26, which is why both callers check the SDK version first.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private static void createNotificationChannel(Context context, String channelId, String channelName, int importance) {
		android.app.NotificationChannel notificationChannel = new android.app.NotificationChannel(channelId, channelName, importance);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.createNotificationChannel(notificationChannel);
	}
}
