/*
 * Static accessors for device, SIM, network and display details, most of which fill a static cache
 * on first use. Lookups that need a context get it from AdServiceLocator's SDK app info, so the
 * SDK must be set up before they are called. An empty or zero cache means the value is not yet
 * known, so a lookup that keeps failing is retried on each call. The class also encodes an
 * IMEI-based attach string, XOR-encodes text, reads the configured asset file and checks for su
 * binaries.
 */
package com.cmcm.ad.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Locale;
import java.util.Random;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.util.DataEncoder;
import com.cmcm.ad.data.dataProvider.adlogic.util.DesCipher;
import com.cmcm.ad.utils.rom.SystemProperties2;

public class DeviceInfo {

	private static String brandCache;
	private static String modelCache;
	private static String mccCache;
	private static String mncCache;
	private static String attachCache;
	private static String screenSizeCache;
	/**
	 * 0 until getSdkVersion first runs.
	 */
	private static int sdkVersion;
	
	/**
	 * 0 doubles as "not parsed", so a missing or unparsable code is retried on every call.
	 */
	private static int mccValue;
	private static int mncValue;
	
	/**
	 * Prefix of the fallback IMEI, to which a random four-digit suffix is appended.
	 */
	public static final String FALLBACK_IMEI_PREFIX = "35436007020";
	private static String imeiCache;
	private static String androidIdCache;
	
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_3 = 3;
	
	/**
	 * 320 marks the density as unread; getScreenDensity replaces it with the real value.
	 */
	private static float screenDensity = 320f;
	
	
	public static String getBrand() {
		if(TextUtils.isEmpty(brandCache)) {
			brandCache = getPropertyOrDefault("ro.product.brand","unknow");
		}
		return brandCache;
	}
	
	public static String getModel() {
		if(TextUtils.isEmpty(modelCache)) {
			modelCache = getPropertyOrDefault("ro.product.model","unknow");
		}
		return modelCache;
	}
	
	/**
	 * Tries the property first, then Build.MODEL when the property comes back empty, then
	 * defaultValue, so an empty brand property yields the model name.
	 */
	private static String getPropertyOrDefault(String key, String defaultValue)  {
		String retStr = SystemProperties2.get(key, defaultValue);
		if( TextUtils.isEmpty(retStr)) {
			retStr = Build.MODEL ;
		}
		if(TextUtils.isEmpty(retStr)) {
			retStr = defaultValue;
		}
		return retStr;
	}


	/**
	 * Takes the first three characters of the SIM operator, e.g. "310260" gives "310". The value
	 * stays unset when the operator is shorter, so the lookup repeats.
	 */
	public static  String getMcc() {
		if(TextUtils.isEmpty(mccCache)) {
			TelephonyManager tm = (TelephonyManager)AdServiceLocator.getSdk().getAppInfo().getContext().getSystemService(android.content.Context.TELEPHONY_SERVICE);
			String simOperator = tm.getSimOperator();
			if(simOperator != null && simOperator.length() >= 3) {
				mccCache = simOperator.substring(0,3);
			}
		}
		return mccCache;
	}

	
	/**
	 * Takes everything after the MCC, and only when the operator has at least five characters:
	 * "310260" gives "260".
	 */
	public static  String getMnc() {
		 
		if(TextUtils.isEmpty(mncCache)) {
			TelephonyManager tm = (TelephonyManager)AdServiceLocator.getSdk().getAppInfo().getContext().getSystemService(android.content.Context.TELEPHONY_SERVICE);
			String simOperator = tm.getSimOperator();
			if(simOperator != null && simOperator.length() >= 5) {
				mncCache = simOperator.substring(3);
			}
		}
		return mncCache;
	}

	public static int getMccValue() {
		if(mccValue != 0) {
			return mccValue;
		}
		String mcc = getMcc();
		if(!TextUtils.isEmpty(mcc)) {
			try {
				mccValue = Integer.parseInt(mcc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mccValue;
	}

	public static int getMncValue() {
		if(mncValue != 0) {
			return mncValue;
		}
		String mnc = getMnc();
		if(!TextUtils.isEmpty(mnc)) {
			try {
				mncValue = Integer.parseInt(mnc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mncValue;
	}
	
	/**
	 * A null, empty or failing device id falls back to the prefix plus a random suffix. The result
	 * is cached, so it stays the same for the life of the process.
	 */
	public static  String getImei() {
		if(TextUtils.isEmpty(imeiCache)) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager)AdServiceLocator.getSdk().getAppInfo().getContext().getSystemService(android.content.Context.TELEPHONY_SERVICE);
				imeiCache = telephonyManager.getDeviceId();
			} catch (Exception e) {
				imeiCache = "";
			}
		}
		if(TextUtils.isEmpty(imeiCache)) {
			imeiCache = FALLBACK_IMEI_PREFIX + generateRandomSuffix();
		}
		return imeiCache;
	}
	
	private static int generateRandomSuffix() {
		// nextInt(9999) gives 0 to 9998, % 9000 maps that to 0 to 8999, and adding 1000 gives 1000
		// to 9999; e.g. 9500 becomes 1500.
		return 1000 + new Random().nextInt(9999) % 9000;
	}

	/**
	 * Encrypts "attach=" plus the IMEI with DesCipher under the constant key bytes, encodes the
	 * result with DataEncoder and caches it. Exceptions from either step reach the caller and
	 * leave the cache empty.
	 */
	public static String getEncryptedAttach() throws Exception{
		if(TextUtils.isEmpty(attachCache)) {
			String strEncrypt = "attach="+DeviceInfo.getImei();
			attachCache = DataEncoder.encode(DesCipher.encrypt("7069636b733230313531313034".getBytes(), strEncrypt.getBytes("UTF-8")));
		}
		return attachCache;
	}
	
	
	
	/**
	 * Returns the cached id when it is set, otherwise queries the settings on each call; an
	 * exception gives an empty string.
	 */
	public static String getAndroidId() {
		String androidId = "";
		if(TextUtils.isEmpty(androidIdCache)) {
			try {
				androidId = Settings.System.getString( AdServiceLocator.getSdk().getAppInfo().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			}catch(Exception e){
				androidId = "";
			}
		}else{
			androidId = androidIdCache;
		}
		return androidId;
	}
	
	
	/**
	 * A device whose real density is 320 keeps matching the marker and is re-read on each call,
	 * with the same result.
	 */
	public static float getScreenDensity(){
		if(screenDensity == 320f){
			screenDensity = AdServiceLocator.getSdk().getAppInfo().getContext().getResources().getDisplayMetrics().density;
		}
		return screenDensity;
	}
	
	public static int getSdkVersion(){
		if(sdkVersion == 0){
			sdkVersion = Build.VERSION.SDK_INT;
		}
		return sdkVersion;
	}
	
	public static String getScreenSize(){
		if(TextUtils.isEmpty(screenSizeCache)){
			DisplayMetrics dm = AdServiceLocator.getSdk().getAppInfo().getContext().getResources().getDisplayMetrics();
			// Height first, then width, e.g. "1920*1080"; Locale.US keeps the digits ASCII.
			screenSizeCache = String.format(Locale.US, "%d*%d", dm.heightPixels, dm.widthPixels);
		}
		return screenSizeCache;
	}
    public static int getStatusBarHeight(Context context){
        int result = 0;
        // Looks up the framework's status_bar_height dimension; returns 0 when the resource is
        // absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

	/**
	 * Matches two of the codes that getNetworkKind maps to KIND_1; 3529 is not included here.
	 */
	public static boolean isKind1() {
		int networkType = com.cmcm.ad.common.util.NetworkUtils.getNetworkType(AdServiceLocator.getSdk().getAppInfo().getContext());
		return networkType == 3358 || networkType == 3364;
	}
	
	public static boolean isKind2() {
		int networkType = com.cmcm.ad.common.util.NetworkUtils.getNetworkType(AdServiceLocator.getSdk().getAppInfo().getContext());
		return networkType == 3354;
	}
	
	/**
	 * 获取网络类型
	 */
	public static int getNetworkKind() {
		// Codes not listed below leave the kind at 0.
		int kind = 0;
		int networkType = com.cmcm.ad.common.util.NetworkUtils.getNetworkType(AdServiceLocator.getSdk().getAppInfo().getContext());
		switch (networkType) {
		case 3358:
		case 3364:
		case 3529:
			kind = KIND_1;
			break;
		case 3354:
			kind = KIND_2;
			break;
		case 3527:
			kind = KIND_3;
			break;
		}
		return kind;
	}
	
	/**
	 * The asset name comes from the request config's method. In debug builds an empty name or
	 * empty content throws RuntimeException, while other builds return the content as read,
	 * possibly empty.
	 */
	public static String readLocalConfig(Context context) {
    	String giveMeTianMaConfigName = AdServiceLocator.getSdk().getRequestConfig().getMethod();
    	boolean isDebug = AdServiceLocator.getSdk().getAppInfo().isDebug();
    	if(TextUtils.isEmpty(giveMeTianMaConfigName) && isDebug) {
    		throw new RuntimeException("AbstractDependFactory [creteHostInfo] giveMeTianMaConfigName is empty");
    	}
    	String localConfig = readAssetFile(context, giveMeTianMaConfigName);
    	if(TextUtils.isEmpty(localConfig) && isDebug) {
    		throw new RuntimeException("CommonUtils [readLocalCfg] is empty, please check assets dir has file :" + giveMeTianMaConfigName);
    	}
    	return localConfig;
    }
	
	
	/**
	 * Joins all lines without separators. On any exception it prints the trace and returns what
	 * was read so far; a null context gives null.
	 */
	private static String readAssetFile(Context context, String assetFile) {

		if (context == null) {
			return null;
		}
		StringBuilder content = new StringBuilder();
		BufferedReader reader = null;
		try {
			AssetManager am = context.getAssets();
			reader = new BufferedReader(new InputStreamReader(
					am.open(assetFile)));
			String line;
			while ((line = reader.readLine()) != null) {
				content.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return content.toString();

	}

	public static String getMacAddress() {
		// Returned when neither eth1 nor wlan0 exists, no hardware address is available or a
		// SocketException occurs.
		String mac = "02:00:00:00:00:02";
		try {
			NetworkInterface iface = NetworkInterface.getByName("eth1");
			if (iface == null) {
				iface = NetworkInterface.getByName("wlan0");
			}
			if (iface == null) {
				return mac;
			}
			byte[] addr = iface.getHardwareAddress();
			if (addr == null) {
				return mac;
			}
			StringBuffer buf = new StringBuffer();
			for (byte b : addr) {
				// %02X on a byte prints two uppercase hex digits even for negative values, e.g.
				// (byte)0xAB gives AB.
				buf.append(String.format("%02X:", b));
			}
			if (buf.length() > 0) {
				// Removes the trailing colon left by the loop.
				buf.deleteCharAt(buf.length() - 1);
			}
			return buf.toString();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return mac;
	}
	
	/**
	 * XORs the string's default-charset bytes with the key bytes, cycling through the key: with
	 * this 32-byte key, byte 33 uses key byte 1.
	 */
	public static byte[] xorEncode(String str) {
		String rawKey = "6a3609dbd6a9eb92c0fce3a5126828a6";
		byte[] keyData = rawKey.getBytes();
		byte[] dest = str.getBytes();
		for (int i = 0; i < dest.length; i++) {
			int newindex = i % keyData.length;
			dest[i] = (byte) (dest[i] ^ keyData[newindex]);
		}
		return dest;
	}
	
	/**
	 * True when su exists at either system path; any exception is swallowed and leaves false.
	 */
	public static boolean isRooted(){
		boolean rooted = false ;
		try {
			if((new File("/system/bin/su").exists()) || (new File("/system/xbin/su").exists())){
				rooted = true ;	
			}
		} catch (Exception e) {

		}
		return rooted;
	}
	
}
