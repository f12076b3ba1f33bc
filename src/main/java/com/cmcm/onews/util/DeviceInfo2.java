/*
 * Gathers device, SIM, network, screen, locale and ROM facts, mostly as strings, and caches many
 * of them in static fields after the first non-empty read. Most getters first get a Context from
 * DeviceInfoHelper.getContext(). Without one, most return whatever is cached so far, often "", and
 * do not fill the cache, so an early call does not fix an empty value. Country codes come from the
 * first line of bundled assets through readAssetLine. Root status comes from looking for an
 * executable su in fixed system directories. ROM name and version both parse one system property,
 * chosen by manufacturer through romPropertyKeys. Only getCountryCode2 is synchronized; the other
 * caches are plain static fields written without locking.
 */
package com.cmcm.onews.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cm.gags.common.IoUtils;
import com.cm.gags.common.SystemProperties2;
import com.telbenex.keyboard.DeviceInfoHelper;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo2 {
    /**
     * Each String cache uses "" for "not read yet", and getters refill it only while it is empty.
     * A null or empty platform value is therefore fetched again on the next call rather than kept.
     */
    private static String androidId = "";
    private static String mccCache = "";
    private static String mncCache = "";
    private static String brand = "";
    private static String model = "";
    private static String sdkVersion = "";
    private static String imei = "";
    private static String paddedDeviceId = "";
    private static String screenWidth = "";
    private static String screenSize = "";
    private static String countryCode = "";
    private static String countryCode2 = "";
    private static String language = "";
    private static String rootFlag = "";
    private static String userAgent = "";
    private static String serial = "";
    private static long sInstallTime = 0;
    private static int sScreenWidthPixels = 0;
    private static int sScreenHeightPixels = 0;

    public static String getAndroidId() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return androidId;
        }
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // On any exception "" is returned and the cache keeps its earlier value, so the next call
        // tries the lookup again.
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
        return androidId;
    }

    /**
     * Returns the first three characters of the SIM operator code, which are the mobile country
     * code, so "12345" yields "123". A code shorter than three characters leaves the cache empty,
     * and it is retried on the next call.
     */
    public static String getSimOperatorCode() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return mccCache;
        }
        if (!TextUtils.isEmpty(mccCache)) {
            return mccCache;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return mccCache;
        }
        String networkOperator = tm.getSimOperator();
        if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 3) {
            mccCache = networkOperator.substring(0, 3);
        }

        return mccCache;
    }

    /**
     * Takes everything after the first three characters, the network code, but only when the
     * operator code has at least five characters. So "12345" yields "45", while "1234" leaves the
     * cache empty.
     */
    public static String getSimOperatorNumber() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return mncCache;
        }
        if (!TextUtils.isEmpty(mncCache)) {
            return mncCache;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return mncCache;
        }
        String networkOperator = tm.getSimOperator();
        if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 5) {
            mncCache = networkOperator.substring(3);
        }
        return mncCache;
    }

    /**
     * Any '&' in the brand becomes '_', so "A&B" is cached as "A_B"; getModel below does the same
     * with the model.
     */
    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND.replace("&","_");
            return brand;
        }
        return brand;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL.replace("&","_");
            return model;
        }
        return model;
    }

    public static String getSdkVersion() {
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        }
        return sdkVersion;
    }

    /**
     * Left-pads the id from AppEnvUtils.getDeviceId3 with '0' to 32 characters, so a 16-character
     * id gains 16 leading zeros. An id of 32 or more characters is kept unchanged, because the
     * loop count is then zero or negative.
     */
    public static String getPaddedDeviceId() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return paddedDeviceId;
        }
        if (!TextUtils.isEmpty(paddedDeviceId)) {
            return paddedDeviceId;
        }
        String androidId = AppEnvUtils.getDeviceId3(context);
        if (TextUtils.isEmpty(androidId)) {
            // not cached, so a later call can still pick up a real id
            return "00000000000000000000000000000000";
        } else {
            int androidIdLen = androidId.length();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < (32 - androidIdLen); ++i) {
                stringBuilder.append('0');
            }
            stringBuilder.append(androidId);
            androidId = stringBuilder.toString();
        }
        paddedDeviceId = androidId;
        return paddedDeviceId;
    }

    /**
     * On API 26 and above getImei is tried first; if it throws or gives an empty value,
     * getDeviceId is tried on every API level. An exception, such as a missing phone-state
     * permission, leaves "". A null from the platform is returned as is, but because TextUtils
     * treats it as empty it is fetched again next time.
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return imei;
        }
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return imei;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                imei = tm.getImei();
            } catch (Exception e) {
                imei = "";
            }
        }

        if (TextUtils.isEmpty(imei)) {
            try {
                imei = tm.getDeviceId();
            } catch (Exception e) {
                imei = "";
            }
        }

        return imei;
    }

    /**
     * Width in pixels as text, read once. Later changes to the display metrics, such as rotation,
     * do not update it.
     */
    public static String getScreenWidth() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return screenWidth;
        }
        if (TextUtils.isEmpty(screenWidth)) {
            screenWidth = String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
        }
        return screenWidth;
    }

    public static String getScreenSize() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return screenSize;
        }
        if (TextUtils.isEmpty(screenSize)) {
            int mWidth = context.getResources().getDisplayMetrics().widthPixels;
            int mHeight = context.getResources().getDisplayMetrics().heightPixels;
            int mDenstiy = context.getResources().getDisplayMetrics().densityDpi;
            double x = Math.pow(mWidth, 2);
            double y = Math.pow(mHeight, 2);
            // Estimates the diagonal in inches as the pixel diagonal divided by densityDpi, which
            // is the density bucket rather than measured dpi. For 1080 x 1920 at 480:
            // sqrt(4852800) ≈ 2202.9, divided by 480 ≈ 4.59, which "#.0" formats as "4.6". A value
            // under one inch has no leading zero, e.g. ".8".
            double screenInches = Math.sqrt(x + y) / mDenstiy;
            DecimalFormat dFormat = new DecimalFormat("#.0");
            screenSize = String.valueOf(dFormat.format(screenInches));
        }
        return screenSize;
    }

    public static String getCountryCode() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return countryCode;
        }
        if (TextUtils.isEmpty(countryCode)) {
            // readAssetLine returns null when the asset cannot be read. Null counts as empty, so
            // the asset is read again on the next call.
            countryCode = readAssetLine("cn");
            return countryCode;
        }
        return countryCode;
    }

    /**
     * Synchronized so that only one caller reads the asset at a time. A missing or blank asset is
     * cached as "0", so after the first read with a context the asset is never read again. With no
     * context, "0" is returned without caching.
     */
    public synchronized static String getCountryCode2() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return "0";
        }
        if (TextUtils.isEmpty(countryCode2)) {
            countryCode2 = readAssetLine("cn2");
            return countryCode2 = TextUtils.isEmpty(countryCode2) ? "0" : countryCode2;
        } else {
            return countryCode2;
        }
    }

    /**
     * Returns the trimmed first line of the named asset. It returns null when there is no context,
     * when the asset cannot be opened or read, or when the asset is empty. The readers are closed
     * in finally in reverse order of creation, so the stream is released even when readLine fails.
     */
    private static String readAssetLine(String assetName) {
        String line = null;
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return line;
        }
        AssetManager am = context.getAssets();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            is = am.open(assetName);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            line = br.readLine();
            if (line != null) {
                line = line.trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(br);
            IoUtils.closeQuietly(isr);
            IoUtils.closeQuietly(is);
        }

        return line;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return language;
        }
        if (TextUtils.isEmpty(language)) {
            // Language code of the configuration locale, e.g. "en". It is cached, so a later
            // change of locale is not seen.
            language = context.getResources().getConfiguration().locale.getLanguage();
            return language;
        }
        return language;
    }

    /**
     * Not cached: the Wi-Fi connection info is queried on every call. "" is returned here only
     * when the context or the WifiManager is missing.
     */
    public static String getMacAddress2() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return "";
        }
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Reports "1" when an su binary exists in one of binPaths and is executable, otherwise "0".
     * The result is computed on the first call and cached.
     */
    public static String isRooted() {
        if (TextUtils.isEmpty(rootFlag)) {
            String suPath = findBinary("su");
            rootFlag = canExecute(suPath) ? "1" : "0";
        }
        return rootFlag;
    }

    /**
     * Searched in this order, and the first existing file wins.
     */
    private static final String[] binPaths = {"/system/sbin/", "/system/xbin/", "/system/bin/"};

    /**
     * A name containing '/' is treated as a path and returned without checking that it exists.
     * Otherwise the first binPaths entry where the name exists is returned, or null if there is
     * none.
     */
    private static String findBinary(String binaryName) {
        if (binaryName.indexOf('/') == -1) {
            String newBinaryName;
            for (String path : binPaths) {
                try {
                    newBinaryName = path + binaryName;
                    if ((new File(newBinaryName)).exists()) {
                        return newBinaryName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            newBinaryName = null;
            return newBinaryName;
        } else {
            return binaryName;
        }
    }

    /**
     * False for a null or empty path, so a binary that was not found counts as not rooted.
     */
    private static boolean canExecute(String binaryPath) {
        if (!TextUtils.isEmpty(binaryPath)) {
            File binary = new File(binaryPath);
            return binary.canExecute();
        }
        return false;
    }

    /**
     * The SIM operator's display name, "" without a context or SIM.
     */
    public static String getCarrierName() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getSimOperatorName() : null;
        return name != null ? name : "";
    }

    /**
     * Built once from the OS release, the model and the SDK version. For release 10, model M and
     * SDK version V it gives "Mozilla/5.0 (Linux; Android 10; M) ONewsSdk/V".
     */
    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "Mozilla/5.0 (Linux; Android " + android.os.Build.VERSION.RELEASE + "; "
                    + android.os.Build.MODEL + ") ONewsSdk/" + com.cmcm.onews.sdk.ONewsSdk.sdkVersion;
        }
        return userAgent;
    }

    /**
     * Maps Build.MANUFACTURER to the system property that holds the ROM version; the map key must
     * match exactly, including case. Manufacturers not in the map use the "default" key.
     */
    private static final Map<String, String> romPropertyKeys = new HashMap<String, String>();

    static {
        romPropertyKeys.put("HUAWEI", "ro.build.version.emui");
        romPropertyKeys.put("OPPO", "ro.build.version.opporom");
        romPropertyKeys.put("vivo", "ro.vivo.os.build.display.id");
        romPropertyKeys.put("Xiaomi", "ro.miui.ui.version.name");
        romPropertyKeys.put("Meizu", "ro.build.display.id");
        romPropertyKeys.put("default", "ro.build.display.id");
    }

    /**
     * A property containing "Flyme" anywhere gives "Flyme", and OPPO gives the manufacturer name.
     * Otherwise the result is the text before the first '_', so "ABC_1.2" gives "ABC", and a value
     * without '_' is returned whole. Any exception falls back to the raw property value.
     */
    public static String getRomName() {
        String romName;
        try {
            String romVersion = getRomPropertyValue();
            if (romVersion.contains("Flyme")) {
                romName = "Flyme";
            } else {
                if (Build.MANUFACTURER.equals("OPPO")) {
                    romName = Build.MANUFACTURER;
                } else {
                    romName = romVersion.split("_")[0];
                }
            }
        } catch (Exception e) {
            romName = getRomPropertyValue();
        }
        return romName;
    }

    /**
     * Reads the property for this manufacturer through SystemProperties2, passing "unknown" as the
     * default value.
     */
    public static String getRomPropertyValue() {
        String key = romPropertyKeys.get(Build.MANUFACTURER);
        String defaultValue = "unknown";
        if (TextUtils.isEmpty(key)) {
            return SystemProperties2.getString(romPropertyKeys.get("default"), defaultValue);
        }
        return SystemProperties2.getString(key, defaultValue);
    }

    /**
     * Returns "no" when there is no context, connectivity service or active network. An active
     * Wi-Fi network gives "wifi". Any other active network type is classified by the telephony
     * network type, and types not listed below, including unknown, also give "no".
     */
    public static String getNetworkType() {
        String networkTypeStr = "no";
        String unknown = "no";

        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return networkTypeStr;
        }

        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager == null) {
            return networkTypeStr;
        }
        NetworkInfo activeNetworkInfo = conManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return unknown;
        }
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            // Wifi
            networkTypeStr = "wifi";
        } else {// mobile network: 2G / 3G / 4G
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return networkTypeStr;
            }

            int networkType = tm.getNetworkType();
            // For example, an active HSDPA mobile connection yields "3.5g" and LTE yields "4g".
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    networkTypeStr = "no";
                    break;
                case /*4*/TelephonyManager.NETWORK_TYPE_CDMA:
                case /*1*/ TelephonyManager.NETWORK_TYPE_GPRS:
                case /*2*/ TelephonyManager.NETWORK_TYPE_EDGE:
                case /*7*/ TelephonyManager.NETWORK_TYPE_1xRTT:
                case /*11*/ TelephonyManager.NETWORK_TYPE_IDEN:
                    networkTypeStr = "2g";
                    break;
                case /*10*/ TelephonyManager.NETWORK_TYPE_HSPA:
                case /*6*/ TelephonyManager.NETWORK_TYPE_EVDO_A:
                case /*12*/ TelephonyManager.NETWORK_TYPE_EVDO_B:
                case /*3*/ TelephonyManager.NETWORK_TYPE_UMTS:
                case /*15*/ TelephonyManager.NETWORK_TYPE_HSPAP:
                case /*14*/ TelephonyManager.NETWORK_TYPE_EHRPD:
                case /*5*/ TelephonyManager.NETWORK_TYPE_EVDO_0:
                    networkTypeStr = "3g";
                    break;
                case /*8*/ TelephonyManager.NETWORK_TYPE_HSDPA:
                case /*9*/ TelephonyManager.NETWORK_TYPE_HSUPA:
                    networkTypeStr = "3.5g";
                    break;
                case /*13*/ TelephonyManager.NETWORK_TYPE_LTE:
                    networkTypeStr = "4g";
                    break;
                default:
                    networkTypeStr = "no";
                    break;
            }
        }
        return networkTypeStr;
    }

    /**
     * Parses the same property as getRomName. For Flyme the word is removed and the rest trimmed,
     * so "Flyme 6.1" gives "6.1", and OPPO returns the whole property. Otherwise the result is the
     * second '_'-separated part, so "ABC_1.2_x" gives "1.2". A value without '_', such as
     * "unknown", puts index 1 out of range, and the catch then returns the whole property.
     */
    public static String getRomVersion() {
        String romVersion;
        try {
            String romProperty = getRomPropertyValue();
            if (romProperty.contains("Flyme")) {
                romVersion = romProperty.replace("Flyme", "").trim();
            } else {
                if (Build.MANUFACTURER.equals("OPPO")) {
                    romVersion=getRomPropertyValue();
                } else {
                    romVersion = getRomPropertyValue().split("_")[1];
                }
            }
        } catch (Exception e) {
            romVersion=getRomPropertyValue();
        }
        return romVersion;
    }

    /**
     * First install time of the package named by DeviceInfoHelper.getSecondaryId(), in
     * milliseconds since the epoch. If the package is not found, 0 stays in the cache and the
     * lookup is repeated on the next call.
     */
    public static long getInstallTime() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return sInstallTime;
        }
        if (sInstallTime == 0) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(
                        DeviceInfoHelper.getSecondaryId(), 0);
                sInstallTime = pi.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                //ignore
            }
        }
        return sInstallTime;
    }

    /**
     * Cached only once a positive width has been read, so a zero reading is retried. The height
     * getter below works the same way.
     */
    public static int getScreenWidthPixels() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return sScreenWidthPixels;
        }
        if (sScreenWidthPixels <= 0) {
            sScreenWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
        }
        return sScreenWidthPixels;
    }

    public static int getScreenHeightPixels() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return sScreenHeightPixels;
        }
        if (sScreenHeightPixels <= 0) {
            sScreenHeightPixels = context.getResources().getDisplayMetrics().heightPixels;
        }
        return sScreenHeightPixels;
    }
}
