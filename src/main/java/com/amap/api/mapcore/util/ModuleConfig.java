/*
 * Immutable holder of a module's switches, ids and per-region JSON configuration, created through
 * create. getDexMd5 and getSoMd5Vals parse configJson on every call and read from the sub-object
 * keyed by ByteUtil.getConfigKey(context).
 */
package com.amap.api.mapcore.util;

import android.content.Context;

import org.json.JSONObject;

public class ModuleConfig {
	private SdkConfig sdkInfo;
	private String appId;
	private String packageName;
	private String configJson;
	private boolean forceLoad;
	private boolean allowLoad;
	private boolean allowUpdate;

	private ModuleConfig(SdkConfig info, String appId, String packageName, boolean forceLoad, boolean allowUpdate, boolean allowLoad,
			String configJson) {
		this.sdkInfo = info;
		this.appId = appId;
		this.packageName = packageName;
		this.configJson = configJson;
		this.forceLoad = forceLoad;
		this.allowUpdate = allowUpdate;
		this.allowLoad = allowLoad;
	}

	public static ModuleConfig create(SdkConfig info, String appId, String packageName, boolean forceLoad, boolean allowUpdate,
			boolean allowLoad, String configJson) {
		return new ModuleConfig(info, appId, packageName, forceLoad, allowUpdate, allowLoad, configJson);
	}

	public SdkConfig getSdkInfo() {
		return sdkInfo;
	}

	public String getAppId() {
		return appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getConfigJson() {
		return configJson;
	}

	public boolean isForceLoad() {
		return forceLoad;
	}

	public boolean isAllowUpdate() {
		return allowUpdate;
	}

	public boolean isAllowLoad() {
		return allowLoad;
	}

	/**
	 * Returns "" when the JSON does not parse, when the key has no object (the null sub-object
	 * throws, and the catch absorbs it) or when "dexmd5" is absent.
	 */
	public String getDexMd5(Context context) {
		String mcc = ByteUtil.getConfigKey(context);
		String result = "";
		try {
			JSONObject data = new JSONObject(configJson);
			JSONObject mccConfig = data.optJSONObject(mcc);
			result = mccConfig.optString("dexmd5", "");
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * The same lookup as getDexMd5, but for "so_md5_vals", with the same "" fallback on any
	 * failure.
	 */
	public String getSoMd5Vals(Context context) {
		String mcc = ByteUtil.getConfigKey(context);
		String result = "";
		try {
			JSONObject data = new JSONObject(configJson);
			JSONObject mccConfig = data.optJSONObject(mcc);
			result = mccConfig.optString("so_md5_vals", "");
		} catch (Throwable e) {
		}
		return result;
	}
}
