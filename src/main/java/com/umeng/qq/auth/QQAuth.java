/*
 * Builds a login entry point only when the host app declares the two required activities, pairing
 * an AuthToken for the app id with an AuthAgent built on that same token. Callers get an instance
 * through create, then call login, which clears the SdkSettings.enabled flag and hands the request
 * to the agent with a false final argument.
 */
package com.umeng.qq.auth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class QQAuth {
	private AuthAgent config;
	private AuthToken token;

	private QQAuth(String appId) {
		this.token = new AuthToken(appId);
		// The agent gets the same token object that getToken returns, so both work on one token.
		this.config = new AuthAgent(this.token);
	}

	/**
	 * 仅当应用声明了 AuthActivity 和 AssistActivity 时才创建实例，否则返回 null
	 */
	public static QQAuth create(String appId, Context context) {
		QQAuth auth = null;
		try {
			PackageManager pm = context.getPackageManager();
			pm.getActivityInfo(new ComponentName(
					context.getPackageName(), "com.tencent.tauth.AuthActivity"), 0);
			pm.getActivityInfo(new ComponentName(
					context.getPackageName(), "com.tencent.connect.common.AssistActivity"), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// If either activity lookup fails, create returns null, so callers must check the
			// result before calling login.
			return auth;
		}
		auth = new QQAuth(appId);
		return auth;
	}

	public AuthToken getToken() {
		return this.token;
	}

	public int login(final Activity activity, final String scope, final AuthCallback callback) {
		return loginInternal(activity, scope, callback, "");
	}

	private int loginInternal(final Activity activity, final String scope, final AuthCallback callback, 
			final String appName) {
		String applicationName = activity.getApplicationContext().getPackageName();
		List<ApplicationInfo> apps = activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

		for (Iterator<ApplicationInfo> i = apps.iterator(); i.hasNext() && !applicationName.equals(i.next().packageName);) {
			continue;
		}

		SdkSettings.enabled = false;

		return this.config.login(activity, scope, callback, false);
	}
}
