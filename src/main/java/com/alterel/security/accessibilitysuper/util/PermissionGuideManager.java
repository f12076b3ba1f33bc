/*
 * Detects the device ROM from its brand and version, opens that ROM's settings screen, and polls
 * once a second until the ROM's check returns true. When the check passes, the registered
 * callbacks are notified once. tryOpenGuide opens the screen and registers a callback that is
 * dropped after one minute. addCallback starts the poll, and removeCallback stops it when the list
 * empties. The polling flag, the callback list and one Handler are shared by these paths, and
 * stopping the poll clears every callback.
 */
package com.alterel.security.accessibilitysuper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.ui.KPermissionGuideActivity;
import com.alterel.security.accessibilitysuper.util.permission.FloatWindowProviders;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 一个提供对指定类型的ROM处理引导用户进入系统权限管理界面的管理类
 * 
 * 主要功能有： 
 * 1.自动侦测当前手机运行的ROM类型 
 * 2.指定指定类型的ROM打开其设置界面
 *
 */
public class PermissionGuideManager {

	/**
	 * Created lazily by getInstance under the class lock, using the application context.
	 */
	private static PermissionGuideManager instance;
	
	private Context context;

	/**
	 * Built with new Handler() in the constructor, so it posts to the Looper of the thread that
	 * creates the manager; that thread needs a Looper.
	 */
	private Handler handler;

	/**
	 * 需要检测的设置发生改变回调的Runnable
	 */
	private Runnable pollTask;

	/**
	 * Stays null when no RomType matched; addCallback then ignores callers, and PollTask only
	 * stops.
	 */
	private RomType currentRom;

	/**
	 * 设置发生改变时的回调列表
	 */
	private CopyOnWriteArrayList<Callback2> callbacks;

	/**
	 * 是否已经开始侦测设置是否发生改变
	 */
	private boolean polling;

	/**
	 * PermissionGuideManager的构造函数
	 * 
	 * @param context
	 */
	public PermissionGuideManager(Context context) {
		this.context = context;
		currentRom = detectRom();
		handler = new Handler();
		pollTask = new PollTask();
		callbacks = new CopyOnWriteArrayList<Callback2>();
	}
	
	public static PermissionGuideManager getInstance(){
		synchronized (PermissionGuideManager.class) {
			if (instance == null) {
				instance = new PermissionGuideManager(AppContextHolder.getInstance().getAppContext());
			}
		}
		return instance;
	}

	/**
	 * 
	 * 检测当前手机运行的Rom类型
	 * 
	 * @return
	 */
	public RomType detectRom() {
		// A matched ROM is cached, while a failed scan leaves null and is retried on the next
		// call. Constants are tried in declaration order: brand "vivo" with version "Funtouch
		// OS_3.0" lowercases to "funtouch os_3.0", fails VIVO_V2_5X and matches VIVO_V3X.
		if (currentRom == null) {
			DeviceInfo.SystemInfo systemInfo = DeviceInfo.getInfo();
			for (RomType rom : RomType.values()) {
				if (systemInfo.getBrand().equalsIgnoreCase(rom.brand)) {
					if (systemInfo.getRomVersion().toLowerCase().matches(rom.versionPattern)) {
						currentRom = rom;
						break;
					}
				}
			}
		}
		return currentRom;
	}
	/**
	 * 
	 * 通过Intent打开指定Rom的权限设置界面
	 *
	 * @param rom
	 * @return 是否成功打开
	 */
	public boolean tryOpenGuide(final Context context, RomType rom, final Callback2 callback) {
		boolean started = SystemUtils2.startActivitySafely(context, rom.getSettingsIntent());
		if (started) {
			// For VIVO, the guide screen is launched 500 ms later, and context must be an Activity
			// for this cast.
			if (rom.brand.equalsIgnoreCase("VIVO")) {//当rom为vivo时，延迟打开权限引导界面。
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						KPermissionGuideActivity.startGuide((Activity)context, 1);
					}
				}, 500);
			}
			
			// The callback is registered only if the screen started. Unless it was removed
			// earlier, it is removed after one minute, which stops polling if it was the last one.
			if (callback != null) {
				addCallback(callback);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						removeCallback(callback);
					}
				}, TimeUnit.MINUTES.toMillis(1));
			}
		}
		return started;
	}

	/**
	 * 
	 * 开始通过轮询的方式检测当前权限的设置状态是否改变
	 * 
	 */
	private void startPolling() {
		// The flag stops a second caller from scheduling a parallel poll; the first check runs
		// after 1000 ms.
		if (!polling) {
			polling = true;
			handler.postDelayed(pollTask, 1000);
		}
	}

	/**
	 * 
	 * 停止通过轮询的方式检测当前权限的设置状态是否改变
	 * 
	 */
	private void stopPolling() {
		if (polling) {
			polling = false;
			handler.removeCallbacks(pollTask);
			synchronized (callbacks) {
				callbacks.clear();
			}
		}
	}

	/**
	 * 
	 * 添加一次性回调
	 * 
	 * @param callback
	 */
	public void addCallback(Callback2 callback) {
		// Ignored when no ROM was detected or when the same callback is already listed, so a
		// callback is never notified twice per poll.
		if (hasRom() && null != callback) {
			synchronized (callbacks) {
				if (callbacks.contains(callback)) {
					return;
				}
				callbacks.add(callback);
			}
			startPolling();
		}
	}

	/**
	 * 
	 * 移除回调
	 * 
	 * @param callback
	 */
	public void removeCallback(Callback2 callback) {
		if (null == callback) {
			return;
		}
		
		Callback2 targetCallback=null;
		synchronized(callbacks) {
			Callback2 callback2;
			// Matches by reference (==) rather than equals.
			for(Iterator iter=callbacks.iterator(); iter.hasNext();) {
				callback2=(Callback2) iter.next();
				if (null==callback2) {
					continue;
				}
				if (callback2==callback) {
					targetCallback=callback2;
				}
			}
		}
		if (targetCallback==null) {
			return;
		}
		
		synchronized(callbacks) {
			callbacks.remove(targetCallback);
			// Removing the last callback ends polling.
			if (callbacks.size()==0) {
				stopPolling();
			}
		}
	}

	/***
	 * 检查是否已侦测到Rom类型
	 * @return 是否已侦测到Rom类型
	 */
	public boolean hasRom() {
		return currentRom != null;
	}
	
	/**
	 * 周期性地检测权限启用状态的任务
	 */
	class PollTask implements Runnable {

		@Override
		public void run() {
			if (currentRom == null) {
				stopPolling();
				return;
			}

			// When the check returns true, each callback's onCheck runs once and polling stops,
			// which also clears the list. Otherwise the task re-posts itself for another check in
			// one second.
			boolean isOpen = currentRom.isSupported();
			boolean stopped = false;
			if (isOpen) {
				synchronized (callbacks) {
					for (Callback2 callback : callbacks) {
						if (callback == null) {
							continue;
						}
						callback.onCheck();
					}
					stopped = callbacks.size() == 0;
				}
			}

			if (stopped || isOpen) {
				stopPolling();
			} else {
				handler.postDelayed(pollTask, 1000);
			}
		}
	}

	/**
	 * 各种ROM类型
	 * 
	 *
	 */
	public static enum RomType {
		/**
		 * MIUI_V8 and EMUI_V4_X return no intent and a check that is always false, so a poll on
		 * them never notifies callbacks.
		 */
		MIUI_V8("MIUI", "v8") {
			@Override
			public Intent getSettingsIntent() {
				return null;
			}

			@Override
			public boolean isSupported() {
				return false;
			}
		},
		VIVO_V2_5X("VIVO", "funtouch os_2\\.[5-9](.*)") {
			@Override
			public Intent getSettingsIntent() {
				return createComponentIntent("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity");
			}

			@Override
			public boolean isSupported() {
				return FloatWindowProviders.isLauncherFloatWindowDenied();
			}
		},
		VIVO_V3X("VIVO", "funtouch os_[3-9]\\.[0-9](.*)") {
			@Override
			public Intent getSettingsIntent() {
				return createComponentIntent("com.bbk.launcher2", "com.bbk.launcher2.installshortcut.PurviewActivity");
			}

			@Override
			public boolean isSupported() {
				return FloatWindowProviders.isLauncherFloatWindowDenied();
			}
		},
		EMUI_V4_X("EMUI", "emotionui_4\\.[1|0](.*)") {
			@Override
			public Intent getSettingsIntent() {
				return null;
			}

			@Override
			public boolean isSupported() {
				return false;
			}
		};
		/**
		 * Rom品牌
		 */
		public String brand;

		/**
		 * Rom版本号的正则表达式
		 */
		public String versionPattern;

		RomType(String brand, String versionPattern) {
			this.brand = brand;
			this.versionPattern = versionPattern;
		}

		/**
		 * 
		 * 跳转到Rom的指定界面的闭包
		 * 
		 * @return
		 */
		public abstract Intent getSettingsIntent();

		/**
		 * 闭包，检测当前ROM的权限启动状态
		 * 
		 * @return
		 */
		public abstract boolean isSupported();

		/**
		 * 创建通过Name、Component方式启动一个Intent
		 * 
		 * @param packageName
		 * @param componentName
		 * @return
		 */
		private static Intent createComponentIntent(String packageName, String componentName) {
			Intent intent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context such as the
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(packageName, componentName);
			return intent;
		}

	}

	/**
	 * onCheck runs on the handler's thread once the ROM check returns true.
	 */
	public interface Callback2 {
		void onCheck();
	}
}
