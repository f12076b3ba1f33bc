/*
 * Static entry point that starts, stops and tunes vendor push channels (Xiaomi, Huawei, OPPO,
 * Vivo) and forwards reporting calls. init checks each requested platform's switch state and
 * device support, hands the matching channel key to the brand adapter, and registers receivers
 * once if any channel was started. Later calls such as unregister, setAlias and getRegInfo act
 * only on the channel keys held in PushStateHolder's seen set, and Platform's string names serve
 * as those keys. Reporting, bind and unbind go through ReportManager, with bind results sent back
 * as a PushCommand broadcast. The static fields are process-wide, and the debug flag turns bad
 * parameters into RuntimeExceptions instead of silent returns.
 */
package com.cmcm.sdk.push.api;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.cmcm.brand.huawei.HuaweiPushUtils;
import com.cmcm.sdk.callback.BooleanCallback;
import com.cmcm.sdk.push.PushManager2;
import com.cmcm.sdk.push.bean.DeviceParams;
import com.cmcm.sdk.push.bean.PushConfig;
import com.cmcm.sdk.push.bean.PushStateHolder;
import com.cmcm.sdk.push.command.CommandHandler;
import com.cmcm.sdk.report.ReportManager;
import com.cmcm.sdk.utils.PushUtils;
import com.coloros.mcssdk.PushManager;
import com.huawei.android.hms.agent.HMSAgent;
import com.vivo.push.PushClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 厂商管理类
 * debug模式下参数错误时会抛出异常
 */
public class PushPlatformManager {

	/**
	 * In init, AUTO starts a channel only when the device passes that platform's check, ON forces
	 * only Xiaomi, and OFF matches no branch, so the platform is skipped.
	 */
	public enum SwitchState {
		AUTO, ON, OFF
	}

	/**
	 * Passed to PushConfig.setServerType at the start of init, before any channel is handed to the
	 * adapter.
	 */
	public enum Region {
		DOMESTIC,// 国内
		OVERSEAS // 国外
	}

	/**
	 * When true, parameter errors throw RuntimeException; when false the same calls return without
	 * doing anything.
	 */
	private static boolean debug = false;
	private final static String VERSION = "1.2.0";
	/**
	 * Only read and written through getRegId and setRegId; nothing in this class fills it.
	 */
	private static String regId;
	/**
	 * Null until registerReceiver is called; read back through getReceiverClassName.
	 */
	private static String receiverClassName;
	private static boolean external = false;
	/**
	 * 判断当前设备是否支持某厂商
	 *
	 * @param context  当前上下文
	 * @param platform 厂商
	 * @return 是否支持
	 */
	public static boolean isPlatformSupported(Context context, Platform platform) {
		// Any exception from a vendor SDK check is swallowed and reported as false. XIAOMI is
		// always true here, whereas init's AUTO for Xiaomi also checks Build.BRAND.
		boolean flag = false;
		try {
			switch (platform) {
				case XIAOMI:
					flag = true;
					break;

				case HUAWEI:
					flag = HuaweiPushUtils.isHuaweiPushSupported(context);
					break;

				case OPPO:
					flag = PushManager.isSupportPush(context);
					break;

				case VIVO:
					flag = PushClient.getInstance(context).isSupport();
					break;

				default:
					break;
			}
		} catch (Exception e){

		}

		return flag;
	}

	/**
	 * 初始化各厂商通道
	 * <ul>
	 * <li>{@link SwitchState#AUTO}:只有手机支持才开通通道,{@link Platform#XIAOMI}只在小米手机上开通</li>
	 * <li>{@link SwitchState#ON}:只有{@link Platform#XIAOMI}可以强制开启,其余平台在debug模式下抛出异常</li>
	 * <li>{@link SwitchState#OFF}:不开通通道</li>
	 * </ul>
	 * 有通道开通时会进行注册
	 *
	 * @param application 当前应用
	 * @param platforms   各平台的开关状态
	 * @param region      所在地区
	 */
	public static void init(Application application, Map<Platform, SwitchState> platforms, Region region) {

		// An empty map is treated like a null one, so at least one entry is required.
		if (application == null || platforms == null || platforms.size() == 0) {
			if (isDebug()) {
				throw new RuntimeException("params error ,application == null or platforms == null");
			}
			return;
		}

		Context context = application.getApplicationContext();
		// Records whether any channel was handed to the adapter, so receivers are registered once
		// after the loop rather than once per platform.
		boolean flag = false;
		CommandHandler platformHandler = PushManager2.getBrandAdapter();
		Iterator<Entry<Platform, SwitchState>> iter = platforms.entrySet().iterator();

		PushConfig.getInstance(context).setServerType(region);

		while (iter.hasNext()) {

			Entry<Platform, SwitchState> entry = iter.next();

			switch (entry.getKey()) {
				case XIAOMI:
					if (SwitchState.AUTO == entry.getValue()) {
						// Xiaomi AUTO uses a case-insensitive brand string comparison rather than
						// an SDK support check, so a device reporting any other brand is skipped.
						if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
							platformHandler.handle(context, "mipush");
							flag = true;
						}
					} else if (SwitchState.ON == entry.getValue()) {
						platformHandler.handle(context, "mipush");
						flag = true;
					}
					break;

				case HUAWEI:
					if (SwitchState.AUTO == entry.getValue()) {
						if (HuaweiPushUtils.isHuaweiPushSupported(context)) {
							// Huawei alone needs the Application itself: HMS logging and
							// HMSAgent.init run before the adapter starts the "huawei" channel.
							HuaweiPushUtils.setupHmsLog();
							HMSAgent.init(application);
							platformHandler.handle(context, "huawei");
							flag = true;
						}
					} else if (SwitchState.ON == entry.getValue()) {
						// ON is rejected for every platform except Xiaomi; outside debug mode the
						// entry is silently ignored and flag is left unchanged.
						if (isDebug()) {
							throw new RuntimeException("Hua wei platform state can't be ON");
						}
					}
					break;

				case OPPO:
					if (SwitchState.AUTO == entry.getValue()) {
						if (PushManager.isSupportPush(context)) {
							platformHandler.handle(context, "oppo");
							flag = true;
						}
					} else if (SwitchState.ON == entry.getValue()) {
						if (isDebug()) {
							throw new RuntimeException("OPPO platform state can't be ON");
						}
					}
					break;

				case VIVO:
					if (SwitchState.AUTO == entry.getValue()) {
						if (PushClient.getInstance(context).isSupport()) {
							platformHandler.handle(context, "vivo");
							flag = true;
						}
					} else if (SwitchState.ON == entry.getValue()) {
						if (isDebug()) {
							throw new RuntimeException("Vivo platform state can't be ON");
						}
					}
					break;

				default:
					if (isDebug()) {
						throw new RuntimeException("platform error ,please check !");
					}
					break;
			}
		}

		// Example: {XIAOMI: OFF, HUAWEI: AUTO} on a device without Huawei push support starts
		// nothing, so receivers are not registered.
		if (flag) {
			PushManager2.getInstance().registerReceivers(context);
		}

	}

	/**
	 * 关闭通道,可指定某个平台关闭也可全部关闭
	 *
	 * @param context
	 * @param platformSet 需要关闭的通道,传null或者size == 0即关闭全部通道,传多个关闭多个
	 */
	public static void unregister(Context context, Set<Platform> platformSet) {

		if (context == null) {
			return;
		}

		// A null or empty set means stop every channel in the seen set.
		if (platformSet == null || platformSet.size() == 0) {
			// 关闭所有厂商通道
			Set<String> socket = PushStateHolder.getInstance().getSeenSet();
			for (String key : socket) {
				PushManager2.getInstanceForBrand(key).stopChannel();
			}
			// The set is cleared only after the loop, because removing entries while iterating
			// with for-each throws ConcurrentModificationException on the JDK's standard sets.
			socket.clear();
			// Receivers are unregistered only in this stop-all branch; stopping specific platforms
			// leaves them registered even when the last channel is removed.
			PushManager2.getInstance().unregisterReceivers(context);
		} else {
			// 取消指定的厂商
			Set<String> channels = PushStateHolder.getInstance().getSeenSet();
			// A channel is stopped and removed only if it is in the seen set, so a platform that
			// was never started is skipped.
			for(Platform platform : platformSet) {
				switch (platform) {
					case XIAOMI:
						if (channels.contains("mipush")) {
							PushManager2.getInstanceForBrand("mipush").stopChannel();
							channels.remove("mipush");
						}
						break;
					case HUAWEI:
						if (channels.contains("huawei")) {
							PushManager2.getInstanceForBrand("huawei").stopChannel();
							channels.remove("huawei");
						}
						break;
					case OPPO:
						if (channels.contains("oppo")) {
							PushManager2.getInstanceForBrand("oppo").stopChannel();
							channels.remove("oppo");
						}
						break;
					case VIVO:
						if (channels.contains("vivo")) {
							PushManager2.getInstanceForBrand("vivo").stopChannel();
							channels.remove("vivo");
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * 小米、oppo和vivo设置别名
	 *
	 * @param context
	 * @param alias
	 */
	public static void setAlias(Context context, String alias) {

		// There is no Huawei branch: the alias reaches only the mipush, oppo and vivo channels
		// present in the seen set. Outside debug mode, bad parameters are ignored.
		if (context == null || TextUtils.isEmpty(alias)) {
			if (debug) {
				throw new RuntimeException("params can not be null");
			}
		} else {
			Set<String> channels = PushStateHolder.getInstance().getSeenSet();
			if (channels.contains("mipush")) {
				PushManager2.getInstanceForBrand("mipush").getChannel().setAlias(context, alias);
			}
			if (channels.contains("oppo")) {
				PushManager2.getInstanceForBrand("oppo").getChannel().setAlias(context, alias);
			}
			if (channels.contains("vivo")) {
				PushManager2.getInstanceForBrand("vivo").getChannel().setAlias(context, alias);
			}
		}

	}

	/**
	 * 小米、oppo和vivo取消别名
	 *
	 * @param context
	 * @param alias
	 */
	public static void unsetAlias(Context context, String alias) {
		// Mirrors setAlias: it removes the alias from the same three channels, and only from those
		// in the seen set.
		if (context == null || TextUtils.isEmpty(alias)) {
			if (debug) {
				throw new RuntimeException("params can not be null");
			}
		} else {
			Set<String> channels = PushStateHolder.getInstance().getSeenSet();
			if (channels.contains("mipush")) {
				PushManager2.getInstanceForBrand("mipush").getChannel().removeAlias(context, alias);
			}
			if (channels.contains("oppo")) {
				PushManager2.getInstanceForBrand("oppo").getChannel().removeAlias(context, alias);
			}
			if (channels.contains("vivo")) {
				PushManager2.getInstanceForBrand("vivo").getChannel().removeAlias(context, alias);
			}
		}
	}

	/**
	 * 小米账号
	 *
	 * @param context
	 * @param account
	 */
	public static void setAccount(Context context, String account) {

		if (context == null || TextUtils.isEmpty(account)) {
			if (debug) {
				throw new RuntimeException("params can not be null");
			}
		} else {
			Set<String> channels = PushStateHolder.getInstance().getSeenSet();
			for (String key : channels) {
				PushManager2.getInstanceForBrand("mipush").getChannel().setTag(context, account);
			}
		}
	}

	/**
	 * 取消帐号
	 *
	 * @param context
	 * @param account
	 */
	public static void unsetAccount(Context context, String account) {
		if (context == null || TextUtils.isEmpty(account)) {
			if (debug) {
				throw new RuntimeException("params can not be null");
			}
		} else {
			Set<String> channels = PushStateHolder.getInstance().getSeenSet();
			for (String key : channels) {
				PushManager2.getInstanceForBrand("mipush").getChannel().removeTag(context, account);
			}
		}
	}

	/**
	 * 获取某个平台的regId
	 *
	 * @param context
	 * @param platform
	 * @return
	 */
	public static String getRegIdForPlatform(Context context, Platform platform) {
		// The platform's toString supplies the channel key, for example HUAWEI becomes "huawei". A
		// null platform throws NullPointerException.
		return PushManager2.getInstanceForBrand(platform.toString()).getRegistrationId(context);
	}

	/**
	 * 获取所有注册信息的json串
	 *
	 * @param context
	 * @return
	 */
	public static String getRegInfo(Context context) {

		// Builds one object per seen channel, such as
		// [{"platform":"mipush","regId":...,"regTime":...}]. An empty seen set gives "[]".
		JSONArray jsonArray = new JSONArray();
		String value = null;

		// Any exception makes the method return null rather than a partial array.
		try {
			for (String channel : PushStateHolder.getInstance().getSeenSet()) {
				JSONObject object = new JSONObject();
				object.put("platform", channel);
				object.put("regId", PushManager2.getInstanceForBrand(channel).getRegistrationId(context));
				object.put("regTime", PushManager2.getInstanceForBrand(channel).getLastUpdateTime(context));
				jsonArray.put(object);
			}
			value = jsonArray.toString();
		} catch (Exception e) {

		}
		return value;
	}

	/**
	 * 获取是否处于debug模式
	 * @return
	 */
	public static boolean isDebug() {
		return debug;
	}

	/**
	 * 设置debug模式,debug模式为true时参数错误会抛出异常
	 *
	 * @param debug
	 */
	public static void setDebug(boolean debug) {
		PushPlatformManager.debug = debug;
	}

	/**
	 * 静默app发送的事件接口
	 *
	 * @param context
	 * @param appKey    各个app的key
	 * @param data      业务侧自定义的数据
	 * @param callback  上报后的回调
	 */
	public static void reportEvent(Context context, String appKey, Map<String, String> data, BooleanCallback callback) {
		// Uses the same fixed type 2 as update and registerAid, with the caller's appKey and
		// callback.
		ReportManager.getInstance().reportRegister(context, appKey, data, 2, callback);
	}

	/**
	 * 上报厂商的埋点数据
	 *
	 * @param context
	 * @param rankId rank id
	 * @param pushId push id
	 * @param msgToken message id
	 * @param platform 平台类型
	 * @param data 具体的数据
	 * @param callback callback
	 */
	public static void reportPlatformEvent(Context context, int rankId, String pushId, String msgToken, Platform platform, Map<String, String> data, BooleanCallback callback) {
		// The platform's channel key is used as the source, with a null result and -1 fixed.
		// reportFcmEvent makes the same call with "fcm" and the caller's result.
		ReportManager.getInstance().reportAction(context, rankId, pushId, msgToken, null, platform.toString(), -1, data, callback);
	}

	/**
	 * 上报fcm的埋点数据
	 *
	 * @param context
	 * @param rankId rank id
	 * @param pushId push id
	 * @param msgToken message id
	 * @param result action的结果
	 * @param data 具体的数据 类似上面的map
	 * @param callback callback
	 */
	public static void reportFcmEvent(Context context, int rankId, String pushId, String msgToken, String result, Map<String, String> data, BooleanCallback callback) {
		ReportManager.getInstance().reportAction(context, rankId, pushId, msgToken, result, "fcm", -1, data, callback);
	}


	/**
	 * 获取push版本号
	 * @return 版本
	 */
	public static String getVersion() {
		return VERSION;
	}

	/**
	 * 获取静默上报的公共参数
	 *
	 * @param context
	 * @return
	 */
	public static DeviceParams getDeviceParams(Context context) {
		return PushStateHolder.getInstance().getDeviceParams(context);
	}

	/**
	 * 获取Reg id
	 *
	 * @return reg id
	 */
	public static String getRegId() {
		return regId;
	}

	/**
	 * 设置Reg id
	 *
	 * @param regId
	 */
	public static void setRegId(String regId) {
		PushPlatformManager.regId = regId;
	}

	/**
	 * 绑定设备接口,结果通过命令结果广播返回
	 *
	 * @param context context
	 * @param loginToken 登录token
	 * @param user 用户名
	 */
	public static void bindDevice(Context context, String loginToken, String user) {
		String loginType;

		// Checks run in order: the token must be non-empty, then the value read from the device
		// params must be non-empty. Otherwise the method throws in debug mode or returns silently.
		if (TextUtils.isEmpty(loginToken)) {
			if (debug) {
				throw new RuntimeException("调用bindDevice错误：login_token不可为空！");
			}
			return;
		}

		loginType = PushPlatformManager.getDeviceParams(context).getDeviceToken();
		if (TextUtils.isEmpty(loginType)) {
			if (debug) {
				throw new RuntimeException("调用bindDevice错误：loginType不可为空，请在初始化是调用CMPushSDK.getReportData(context).setLoginType设置");
			}
			return;
		}

		// Bind passes 1 and unbind passes 2 to the same reportBindLogin call, which is the only
		// difference in what is reported.
		ReportManager.getInstance().reportBindLogin(context, 1, loginToken, loginType, user, new BooleanCallback() {
			@Override
			public void onResult(boolean result) {
				PushCommand command = new PushCommand();
				// The report outcome becomes result code 0 on success or -1 on failure. The
				// command key lets receivers tell a bind result from an unbind result.
				command.setResultCode(result ? 0 : -1);
				command.setCommand(PushCommand.KEY_BIND_DEVICE);
				PushUtils.broadcastResult(context, command);
			}
		});
	}

	/**
	 * 解绑定设备接口,结果通过命令结果广播返回
	 *
	 * @param context context
	 * @param loginToken 登录token
	 * @param user 用户名
	 */
	public static void unbindDevice(Context context, String loginToken, String user) {
		String loginType;

		if (TextUtils.isEmpty(loginToken)) {
			if (debug) {
				throw new RuntimeException("调用bindDevice错误：login_token不可为空！");
			}
			return;
		}

		loginType = PushPlatformManager.getDeviceParams(context).getDeviceToken();
		if (TextUtils.isEmpty(loginType)) {
			if (debug) {
				throw new RuntimeException("调用bindDevice错误：loginType不可为空，请在初始化是调用CMPushSDK.getReportData(context).setLoginType设置");
			}
			return;
		}

		ReportManager.getInstance().reportBindLogin(context, 2, loginToken, loginType, user, new BooleanCallback() {
			@Override
			public void onResult(boolean result) {
				PushCommand command = new PushCommand();
				command.setResultCode(result ? 0 : -1);
				command.setCommand(PushCommand.KEY_UNBIND_DEVICE);
				PushUtils.broadcastResult(context, command);
			}
		});
	}

	/**
	 * 8.0以上通过显式广播把消息发给该接收器
	 *
	 * @param className 继承CMPushSDKReceiver的接收器类名
	 */
	public static void registerReceiver(String className) {
		// Only stores the class name; nothing is registered with Android here.
		receiverClassName = className;
	}

	public static String getReceiverClassName() {
		return receiverClassName;
	}

	/**
	 * 设置是否跨进程共享配置(ProviderPrefs)
	 */
	public static void setExternal(boolean external) {
		// Only stores the flag in the static field; this class reads it only through isExternal.
		PushPlatformManager.external = external;
	}

	public static boolean isExternal() {
		return external;
	}

	/**
	 * 上报业务侧参数，注册id变化后调用
	 *
	 * @param context
	 * @param data 业务侧自定义的数据
	 */
	public static void update(Context context, Map<String, String> data) {
		// Sends an empty appKey with type 2 and no callback, so the outcome is not reported back.
		ReportManager.getInstance().reportRegister(context, "", data, 2, null);
	}

	/**
	 * 上报aid
	 *
	 * @param context
	 * @param aid android id
	 */
	public static void registerAid(Context context, String aid) {
		// Unlike the other setters, it returns silently on bad input even in debug mode.
		if (context == null || TextUtils.isEmpty(aid)) {
			return;
		}
		Map<String, String> data = new HashMap<>();
		data.put("aid", aid);
		ReportManager.getInstance().reportRegister(context, "app_register_aid", data, 2, null);
	}

	/**
	 * 8.0以上创建通知渠道
	 */
	public static void createNotificationChannel(Context context, String channelId, String channelName) {
		// Does nothing below API 26 (O), since NotificationChannel and createNotificationChannel
		// exist only from that level. The channel is created with default importance.
		if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	// 小米，华为，oppo，vivo
	public enum Platform {
		/**
		 * These names are the channel keys used in the seen set and by getInstanceForBrand.
		 * Because toString is overridden, XIAOMI prints as "mipush" while name() still returns
		 * "XIAOMI".
		 */
		XIAOMI("mipush"),
		HUAWEI("huawei"),
		OPPO("oppo"),
		VIVO("vivo");

		private String platformName;

		Platform(String name) {
			platformName = name;
		}

		@Override
		public String toString() {
			return platformName;
		}
	}
}
