/*
 * Runs package install and replace events on an IntentService worker thread so that the caller
 * does not do this work itself. The static senders build explicit intents carrying the package
 * name, and onHandleIntent dispatches on the action. Both paths pass the package to
 * AppDownloadHandler.handleInstalled. Only the add path, and only in the main process, also stores
 * the app's label.
 */
package com.cmcm.ad.downloader;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cmcm.ad.data.dataProvider.adlogic.util.AppInfoStore;
import com.cmcm.ad.utils.PackageUtils;
import com.cmcm.ad.utils.ProcessUtils;

public class LocalService extends IntentService {
	private static final String ACTION_PACKAGE_ADD = "com.alterel.service.ACTION_PACKAGE_ADD";
	private static final String ACTION_PACKAGE_REPLACE = "com.alterel.service.ACTION_PACKAGE_REPLACE";

	/**
	 * Extra key under which both senders store the package name, and the handlers read it back.
	 */
	private static final String EXTRA_PACKAGE_NAME = ":package-name";

	public LocalService() {
		super("LocalService");
	}
	
	/**
	 * Starts the service with an explicit intent, so the action is handled even though it is a
	 * private string that no other component declares.
	 */
	public static void sendAddPackage(Context context, String packageName) {
		Intent intent = new Intent();
		intent.setClass(context, LocalService.class);
		intent.setAction(ACTION_PACKAGE_ADD);

		intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
		context.startService(intent);
	}

	public static void sendReplacePackage(Context context, String packageName) {
		Intent intent = new Intent();
		intent.setClass(context, LocalService.class);
		intent.setAction(ACTION_PACKAGE_REPLACE);
		
		intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
		context.startService(intent);
	}
	
	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		// IntentService can deliver a null intent when the service is restarted; there is nothing
		// to handle then.
		if (intent == null) {
			return;
		}
		
		final String action = intent.getAction();
		if (ACTION_PACKAGE_ADD.equals(action)) {
			handleAddPackage(intent);
		} else if (ACTION_PACKAGE_REPLACE.equals(action)) {
			handleReplacePackage(intent);
		}
	}

	private void handleAddPackage(Intent intent) {
		String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);

		AppDownloadHandler.getInstance().handleInstalled(this.getBaseContext(), packageName);
		// The label lookup and save run only in the main process; an empty or null label is not
		// saved.
		if (ProcessUtils.isMainProcess()) {
			String label = PackageUtils.getAppLabel(getBaseContext(), packageName);
			if (!TextUtils.isEmpty(label)) {
				AppInfoStore.saveAppLabel(packageName, label);
			}
		}
	}

	/**
	 * Replacement only notifies the download handler; any stored label is left as it was.
	 */
	private void handleReplacePackage(Intent intent) {
		String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);

		AppDownloadHandler.getInstance().handleInstalled(this.getBaseContext(), packageName);
	}
	
}
