/*
 * Lazily created singleton that records its creation time and forwards a product key to
 * DebugLogger.
 */
package com.cm.base.infoc.core;

import com.cm.base.infoc.util.DebugLogger;

public class Session {
	// 单件实现
	private static Session instance = null;
	// 开始时间
	long startTime = 0;
	private Session() {
		// Seconds since the epoch, truncated by integer division.
		this.startTime = System.currentTimeMillis() / 1000;
	}
	public static Session getInstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}
	public void setProductKey(String productKey) {
		DebugLogger.setProductKey(productKey);
	}
}
