/*
 * Handles download broadcasts. Pause and resume actions return at once. The download-app action is
 * turned into a DownloadInfo built from the intent extras and handed to the listener with the flag
 * false. Every other action falls through to reading the same extras and logging the progress.
 */
package com.us.imp.down.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cmcm.report.listener.AdListener;
import com.cmcm.report.DimensionUtils;
import com.us.imp.down.app2.DownloadAppManager;
import com.us.imp.down.model.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadAppReceiver extends BroadcastReceiver {

	/**
	 * Set through AppContext.setDownloadListener; while it is null, download broadcasts are not
	 * forwarded.
	 */
	private AdListener listener = null;

	public final void setListener(AdListener l) {
		listener = l;
	}

	private static final String TAG = DownloadAppReceiver.class.getSimpleName();
	private static List<AdListener> receivers = Collections
			.synchronizedList(new ArrayList<AdListener>());

	private static void drainReceivers() {
		for (Object r : receivers) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DimensionUtils.logDebug("DownloadAppReceiver::onReceiver action="
				+ intent.getAction());
		// compareTo returning 0 means the action string matches exactly.
		if (intent.getAction().compareTo(DownloadAppManager.ACTION_PAUSE) == 0
				|| intent.getAction().compareTo(
						"download_resume") == 0) {
			return;
		}

		else if (intent.getAction().compareTo(
				"download.app.SDK.DOWNLOAD_APP") == 0) {
			if (listener != null) {
				// Missing extras default to 0, and a missing pkname leaves the package name null.
				int appId = intent.getIntExtra("id", 0);
				String pkName = intent.getStringExtra("pkname");
				int progress = intent.getIntExtra("progress", 0);
				int status = intent.getIntExtra(
						"download_status", 0);
				DownloadInfo temp = new DownloadInfo();
				temp.setPackageName(pkName);
				temp.setAppId(appId);
				temp.setProgress(progress);
				temp.setDownloadState(status);
				listener.onDownloadUpdate(temp, false);
			}
		}

		Bundle bd = intent.getExtras();
		if (null != bd) {
			int ret = bd.getInt("progress");
			int id = 0;
			if (bd.containsKey("id")) {
				id = bd.getInt("id");
			}
			String packageName = "";
			if (bd.containsKey("pkname")) {
				packageName = bd.getString("pkname");
			}
			int download_status = bd
					.getInt("download_status");
			drainReceivers();
			Log.d("bei", "广播接收进度:" + ret);
		}
	}
}
