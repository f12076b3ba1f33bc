/*
 * Abstract service locator for the logging layer. A host supplies a concrete subclass through
 * setInstance, and other code reaches device, user, channel, settings, storage, digest and
 * record-insertion operations through getInstance. The single static instance is shared
 * process-wide without synchronization.
 */
package com.cm.base.infoc.core;

import android.app.Application;
import android.content.ContentValues;

import com.cm.base.infoc.InfocSession;

import java.io.File;
import java.io.InputStream;

public abstract class CommonBase {
	// 基础类实例
	private static CommonBase instance = null;

	public static CommonBase getInstance() {
		// 在开发调试期间才能抛出异常
		if (instance == null && InfocSession.isDebug()) {
			throw new RuntimeException("Virtual Commmon Base is null");
		}
		return instance;
	}

	/**
	 * Passing null clears the instance; later getInstance calls then throw in debug mode.
	 */
	public static void setInstance(CommonBase newBase) {
		instance = newBase;
	}

	public abstract void clearCache();

	public abstract boolean isInitialized();

	// 获取设备ID
	public abstract String getDeviceId();

	// 获取远程的开关设置
	public abstract int getIntSetting(int id);

	// 返回特定范围内的值
	public abstract int getRangeSetting(int id, int defaultVal);

	// 插入日志
	public abstract int insertRecord(ContentValues values);

	// 获取当前的 Applicaion
	public abstract Application getApplication();

	// 获取文件的摘要
	public abstract String getFileDigest(File file);

	// 获取输入流的摘要
	public abstract String getStreamDigest(InputStream stream);

	// 设定上传的时间间隔
	public abstract void setUploadInterval(long intervalMillis);

	public abstract boolean updateFlag(boolean showNotice);

	// 当前网络是否可用
	public abstract boolean isOnline();

	// 获取用户ID
	public abstract String getUserId();

	// 判断是否输出调试日志
	public abstract boolean isDebug();

	// 获取缓存文件夹
	public abstract File getCacheDir();

	// 设置输出日志选项
	public abstract void setDebug(boolean needDebug);

	// 获取渠道号
	public abstract String getChannel();

	// 获取产品ID
	public abstract String getProductId();

	// 查看是否在运行服务
	public abstract boolean isRunning();
}
