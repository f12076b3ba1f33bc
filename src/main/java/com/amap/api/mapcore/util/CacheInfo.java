/*
 * Keeps one record of the downloaded module (server item, module file info, label, flags and a
 * checked mark) as a JSON string under INFO_KEY in a private SharedPreferences file whose name is
 * an MD5 hex of a fixed key. getInstance reads through a static copy of the stored string; save
 * and clear reset that copy so the next read goes back to storage. toJson and fromJson must stay
 * in step on the keys "fk", "fs", "fm", "fh", "fj", "fl" and "cck". flagT is never written by
 * toJson, and fromJson always rebuilds it as false.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheInfo {
	private SoFile moduleInfo;
	private DexDownloadItem serverConfig;
	private String label;
	private boolean flagM;
	private boolean flagJ;
	private boolean flagH;
	private boolean flagT;
	/**
	 * Starts false for every new record and is only restored from "cck" in fromJson or set through
	 * setChecked.
	 */
	private boolean checked = false;

	public CacheInfo(DexDownloadItem serverConfig, SoFile moduleInfo, String md5Vals, boolean flagM, boolean flagH, boolean flagJ, boolean flagT) {
		this.serverConfig = serverConfig;
		this.moduleInfo = moduleInfo;
		this.label = md5Vals;
		this.flagM = flagM;
		this.flagH = flagH;
		this.flagJ = flagJ;
		this.flagT = flagT;
	}

	private static String spName = "";

	public static final String INFO_KEY = "INFO_KEY";
	/**
	 * Holds the raw JSON text last read from storage, not a file name; volatile so a reset by save
	 * or clear on one thread is seen by getInstance on another.
	 */
	private static volatile String cachedSpName = null;

	/**
	 * Computes the MD5 name once and reuses it; until the first call spName is empty, which is
	 * what triggers the computation.
	 */
	private static String getSpName(){
		if(!TextUtils.isEmpty(spName)){
			return spName;
		}
		spName = Md5Utils.getStringMd5Hex("DEX_DOWNLOAD_SO_INFO_SP_KEY");
		return spName;
	}

	/**
	 * Writes an empty string rather than removing the key, so a later getInstance reads "" and
	 * returns an empty record. commit is synchronous, so the clear is on disk before this returns.
	 */
	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		// Dropped before writing so that getInstance cannot keep serving the old JSON after the
		// clear.
		cachedSpName = null;
		String spName = getSpName();
		if (context == null || TextUtils.isEmpty(INFO_KEY) || TextUtils.isEmpty(spName)) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(INFO_KEY, "");
		editor.commit();
	}

	/**
	 * Returns null only for a null context; otherwise it always returns a record, possibly an
	 * empty one. An empty stored value is not cached (isEmpty fails), so every call re-reads
	 * storage until something non-empty is saved.
	 */
	public static CacheInfo getInstance(Context context) {
		if (context == null) {
			return null;
		}
		if (!TextUtils.isEmpty(cachedSpName)) {
			return fromJson(cachedSpName);
		}
		String value = FileUtil.readString(context, getSpName(), INFO_KEY);
		cachedSpName = value;
		return fromJson(cachedSpName);
	}

	public void save(Context context) {
		if (context == null) {
			return;
		}
		String value = toJson();
		// Invalidated rather than set to the new JSON, so the next getInstance reloads what
		// FileUtil actually stored.
		cachedSpName = null;
		FileUtil.writeString(context, getSpName(), INFO_KEY, value);
	}

	/**
	 * Empty input or any parse failure yields createEmpty, so callers never get null from here.
	 * Missing keys fall back to "" or false. Nested strings are handed to DexDownloadItem.fromJson
	 * and SoFile.fromJson.
	 */
	public static CacheInfo fromJson(String jString) {
		if (TextUtils.isEmpty(jString)) {
			return createEmpty();
		}
		CacheInfo cacheInfo = null;
		try {
			JSONObject jo = new JSONObject(jString);
			String k = jo.optString("fk", "");
			String s = jo.optString("fs", "");
			boolean h = jo.optBoolean("fh", false);
			boolean j = jo.optBoolean("fj", false);
			boolean m = jo.optBoolean("fm", false);
			String l = jo.optString("fl", "");
			boolean cck = jo.optBoolean("cck", false);
			DexDownloadItem serverConfig = DexDownloadItem.fromJson(k);
			SoFile moduleInfo = SoFile.fromJson(s);
			// The argument order is (m, h, j) to match the constructor's (flagM, flagH, flagJ)
			// parameters. The last flag is fixed at false.
			cacheInfo = new CacheInfo(serverConfig, moduleInfo, l, m, h, j, false);
			cacheInfo.setChecked(cck);
		} catch (Throwable e) {
			cacheInfo = createEmpty();
		}
		return cacheInfo;
	}

	public static CacheInfo createEmpty() {
		return new CacheInfo(null, null, null, false, false, false, false);
	}

	/**
	 * Null serverConfig or moduleInfo simply omit "fk" or "fs", which fromJson then reads back as
	 * "". A JSONException leaves a partly filled object, which is still serialised.
	 */
	public String toJson() {
		JSONObject jo = new JSONObject();
		try {
			if (serverConfig != null) {
				jo.put("fk", serverConfig.toJson());
			}
			if (moduleInfo != null) {
				jo.put("fs", moduleInfo.toJson());
			}
			jo.put("fm", flagM);
			jo.put("fh", flagH);
			jo.put("fj", flagJ);
			jo.put("fl", label);
			jo.put("cck", checked);
		} catch (JSONException e) {
		}
		return jo.toString();
	}

	public DexDownloadItem getServerConfig() {
		return serverConfig;
	}

	public SoFile getModuleInfo() {
		return moduleInfo;
	}

	/**
	 * Requires a server item that reports itself valid and module info accepted by SoFile.isValid.
	 * The context argument is not consulted.
	 */
	public boolean isUsable(Context context) {
		return serverConfig != null && serverConfig.isValid() && SoFile.isValid(moduleInfo);
	}

	/**
	 * Pairs fields across types: the SDK name with the module name, the app key with the
	 * architecture, and the product with the module version. All three must be equal, and a
	 * missing record or server item never matches.
	 */
	public static boolean matches(CacheInfo info, SdkConfig sdkInfo) {
		if (sdkInfo == null || info == null || info.serverConfig == null) {
			return false;
		}
		return sdkInfo.getName().equals(info.serverConfig.getModuleName()) && sdkInfo.getAppKey().equals(info.serverConfig.getArchitecture())
				&& sdkInfo.getProduct().equals(info.serverConfig.getModuleVersion());
	}

	/**
	 * Returns true for no record, a mismatch or no module info; otherwise it returns the result of
	 * verifying the module files at the SDK's resource paths.
	 */
	public static boolean checkState(Context context, CacheInfo info, SdkConfig sdkInfo) {
		if (info == null) {
			return true;
		}
		// An unusable record wipes the stored copy, but the in-memory info is still checked below.
		if (!info.isUsable(context)) {
			clear(context);
		}
		if (!matches(info, sdkInfo)) {
			return true;
		}
		if (info.moduleInfo == null) {
			return true;
		}
		SoResourcePaths paths = SoResourcePaths.getInstance(context, sdkInfo);
		return info.moduleInfo.verifyFiles(paths);
	}

	/**
	 * @return the checked
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @param checked the checked to set
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return the md5Vals
	 */
	public String getLabel() {
		return label;
	}

	public void setFlagH(boolean flagH) {
		this.flagH = flagH;
	}

	public void setFlagJ(boolean flagJ) {
		this.flagJ = flagJ;
	}

	public boolean isFlagH() {
		return flagH;
	}

	public boolean isFlagJ() {
		return flagJ;
	}

	public boolean isFlagM() {
		return flagM;
	}

	public void setFlagM(boolean flagM) {
		this.flagM = flagM;
	}

}
