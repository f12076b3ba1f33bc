/*
 * Creates the base download notifications on the "download" channel, each with a custom
 * RemoteViews layout that switches to a MIUI-specific variant when MiuiUtils.isMiui() is true. One
 * builder fills a title and a detail text. The other sets up a progress bar, a percentage and a
 * top time line, and uses formatTime's clock string when no time text is given. Both mark the
 * result ongoing and not clearable, and DownloadNotifications adjusts the views afterwards.
 */
package com.cmcm.ad.downloader.notification;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.R;
import com.cmcm.ad.utils.MiuiUtils;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class NotificationFactory {

	/**
	 * Runs when the class loads, so AdServiceLocator.getSdk() must already be set up before any
	 * factory method is first called.
	 */
	private static int defaultLimit = AdServiceLocator.getSdk().getRequestConfig().toBuilder().getRetryCount();

	/**
	 * content becomes the appname text and text becomes the tv_detail text.
	 */
	public static Notification buildDownloadNotification(Context context, String content, String text) {
		// 构建RemoteView
		int layoutId = MiuiUtils.isMiui() ?
		               R.layout.market_xiaomi_sjk_multi_download_notification :
		               R.layout.market_sjk_multi_download_notification;

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);
		Notification ntf = new NotificationCompat.Builder(context, "download")
				.setCustomContentView(remoteView)
				.setSmallIcon(R.drawable.market_download)
				.build();
		ntf.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
		ntf.contentView.setViewVisibility(R.id.appname, View.VISIBLE);
		// Assigning flags replaces any the builder set, so the notification stays until it is
		// canceled through NotificationManager, for example by
		// NotificationHelper.cancelNotification.
		ntf.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

		/**
		 * 设置标题和下载信息
		 */
		ntf.contentView.setTextViewText(R.id.appname, content);
		ntf.contentView.setTextViewText(R.id.tv_detail, text);
		return ntf;
	}

	/**
	 * 构建带进度条的单个下载notification
	 * @return notification
	 */
	public static Notification buildProgressNotification(Context context, String content,
			int progress, String time) {

		int layoutId = MiuiUtils.isMiui() ?
				R.layout.market_xiaomi_sjk_upgrade_notification :
				R.layout.market_sjk_upgrade_notification;
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);
		String title = context.getResources().getString(R.string.market_app_downloading, content);
		Notification notification = new NotificationCompat.Builder(context, "download")
				.setCustomContentView(remoteView)
				.setSmallIcon(R.drawable.market_download)
				.setTicker(title)
				.build();

		// The bar maximum is 100 and the bar is not indeterminate, so progress is a percentage.
		notification.contentView.setProgressBar(R.id.downprogressBar, 100, progress, false);
		notification.contentView.setTextViewText(R.id.tv_progress, progress + "%");
		notification.contentView.setTextViewText(R.id.tv_time_top, time);
		notification.contentView.setViewVisibility(R.id.progress_layout, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.tv_detail,View.GONE);

		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		notification.contentView.setTextViewText(R.id.appname, title);

		// Overwrites the tv_time_top text set above; a null time is replaced by the current clock
		// time.
		notification.contentView.setTextViewText(R.id.tv_time_top,
				time != null ? time : formatTime(context, System.currentTimeMillis()));
		notification.contentView.setViewVisibility(R.id.tv_time_top, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
		return notification;
	}

	/**
	 * Formats a time as hours and minutes, e.g. "14:05" in 24-hour mode or, under an English
	 * default locale, "PM 02:05". Each %t conversion consumes one argument, so the calendar is
	 * passed once per field.
	 */
	private static String formatTime(Context context, long currentTimeMillis) {
		String s = "";
		Formatter formatter = null;
		try {
			Calendar calendar = Calendar.getInstance(Locale.CHINESE);
			calendar.setTimeInMillis(currentTimeMillis);
			boolean is24h = DateFormat.is24HourFormat(context);
			formatter = new Formatter();
			s = is24h ?
					formatter.format("%tH:%tM", calendar, calendar).toString() :
					formatter.format("%Tp %tI:%tM", calendar, calendar, calendar).toString();
		} catch (Exception e) {
		} finally {
			// If the calendar or format step throws, the exception is swallowed and s keeps its
			// initial value; the Formatter is still closed whenever it was created.
			if (null != formatter) {
				formatter.close();
			}
		}
		return s;
	}
}
