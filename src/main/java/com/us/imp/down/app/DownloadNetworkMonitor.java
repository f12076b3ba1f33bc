/*
 * Declares a listener type holding a fixed expiry period.
 */
package com.us.imp.down.app;

import com.cmcm.report.listener.AdListener;

public final class DownloadNetworkMonitor implements AdListener {
	private static long expireSeconds = 172800;// 过期时间48小时

}
