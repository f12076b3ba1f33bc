/*
 * Gathers device, SIM and locale facts for the SDK and starts activities on its behalf.
 * Installed-app checks ask InstalledPackageCache first and fall back to PackageManager. The launch
 * helpers here all go through startActivitySafely. While the keyguard is up and AdSdkManager is
 * enabled, it queues the intent as a one-shot PendingIntent, shows PicksTransparentActivity, and
 * registers a receiver that sends the queue on ACTION_USER_PRESENT. SIM operator name, MCC and MNC
 * are kept in static fields once read; the rest are stateless helpers for hex/DES encoding, number
 * parsing and JSON time-window checks.
 */
package com.us.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.us.api.AdSdkManager;
import com.us.utils.internal.InstalledPackageCache;
import com.us.utils.internal.PicksTransparentActivity;
import com.us.utils.internal.TimeWindow;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

public final class DeviceHelper {

    /**
     * The flag passed to the cache is true only above KITKAT_WATCH (API 20). With no cached names,
     * PackageManager decides, and any exception from getPackageInfo, such as
     * NameNotFoundException, means not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {

        if (context == null || packageName == null) {
            return false;
        }

        List<String> packageNames = InstalledPackageCache.getInstance().
                getPackageNames(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH);

        // A null or empty list counts as no cache rather than as nothing installed, so the
        // PackageManager query below runs instead.
        if (packageNames != null && packageNames.size() > 0) {
            // 使用内存中已存储的列表来和目标包名比对
            return packageNames.contains(packageName);
        }

        boolean isInstalled = true;
        try {
            // The returned PackageInfo is discarded; only whether the call throws matters.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
        } catch (Exception e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * Same lookup as isAppInstalled, but it passes true to the cache whatever the SDK level.
     */
    public static boolean isAppInstalledNoSdkCheck(Context context, String packageName) {

        if (context == null || packageName == null) {
            return false;
        }

        List<String> packageNames = InstalledPackageCache.getInstance().
                getPackageNames(true);

        if (packageNames != null && packageNames.size() > 0) {
            // 使用内存中已存储的列表来和目标包名比对
            return packageNames.contains(packageName);
        }

        boolean isInstalled = true;
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
        } catch (Exception e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * Returns true once the intent is either started directly or queued behind the keyguard, so
     * true on the queued path does not mean anything has opened yet. Any Throwable, such as
     * ActivityNotFoundException, is swallowed and yields false.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean bRet = false;
        try {
            if (!(context instanceof Activity)) {
                // A non-Activity context has no task to join, so NEW_TASK is needed; CLEAR_TASK
                // also clears any existing task of the target before it starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // inKeyguardRestrictedInputMode is true while the lock screen is shown. When
            // AdSdkManager.isEnabled() is false, the intent is started directly even on a locked
            // screen.
            if (km != null && km.inKeyguardRestrictedInputMode() && AdSdkManager.isEnabled()) {
                // 锁屏期间，进入PicksTransparentActivity
                synchronized (pendingIntents) {
                    // Each queued intent gets a new request code, so PendingIntent.getActivity
                    // does not return an earlier matching PendingIntent. The counter starts at
                    // 666666, so the first code is 666667.
                    int requestCode = requestCounter.addAndGet(1);
                    PendingIntent pi = PendingIntent.getActivity(context, requestCode,
                            intent, PendingIntent.FLAG_ONE_SHOT);
                    // Adding and registering happen under the pendingIntents lock that onReceive
                    // also takes, so a draining receiver cannot run between these two steps.
                    pendingIntents.add(pi);
                    registerUserPresentReceiver(context);
                }
                // Launched with AdSdkManager's context, not the caller's.
                PicksTransparentActivity.launch(AdSdkManager.getContext2());
                bRet = true;
            } else {

                context.startActivity(intent);
                bRet = true;
            }
        } catch (Throwable t) {
        }

        return bRet;
    }

    /**
     * Non-null while a USER_PRESENT receiver is registered; set and cleared only inside the
     * class-synchronized methods below.
     */
    private static UserPresentReceiver userPresentReceiver = null;
    /**
     * One-shot intents waiting for unlock; every access in this class is synchronized on this
     * list.
     */
    private static ArrayList<PendingIntent> pendingIntents = new ArrayList<PendingIntent>();
    private static AtomicInteger requestCounter = new AtomicInteger(666666);

    /**
     * Registers at most one receiver however many intents are queued. It uses the application
     * context so the registration is not tied to the calling activity.
     */
    private static synchronized void registerUserPresentReceiver(Context context) {
        if (userPresentReceiver == null) {
            userPresentReceiver = new UserPresentReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.getApplicationContext().registerReceiver(userPresentReceiver, filter);
        }
    }

    /**
     * Clearing the field lets the next locked-screen launch register a new receiver.
     */
    private static synchronized void unregisterUserPresentReceiver(Context context) {
        if (userPresentReceiver != null) {
            context.unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        }
    }

    /**
     * On unlock, sends the queued PendingIntents in list order, then empties the queue and
     * unregisters itself.
     */
    final static class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                synchronized (pendingIntents) {
                    // One try wraps the whole loop, so an exception from any send skips the
                    // remaining entries as well as the clear and the unregister.
                    try {
                        for (Iterator<PendingIntent> iterator = pendingIntents.iterator(); iterator
                                .hasNext(); ) {
                            PendingIntent pi = iterator.next();
                            if (pi != null) {
                                pi.send();
                            }
                        }
                        pendingIntents.clear();
                        unregisterUserPresentReceiver(context);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Pins the intent to packageName only when that app is installed; otherwise any handler of the
     * URL may open it. Returns false when no activity resolves the intent, and otherwise whatever
     * startActivitySafely returns.
     */
    public static boolean openUrlInStore(Context context, String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        if (!TextUtils.isEmpty(packageName)) {
            //包名不为空，检测是否已经安装
            if (isAppInstalledNoSdkCheck(context, packageName)) {
                intent.setPackage(packageName);
            }
        }

        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && list.size() > 0) {
            return startActivitySafely(context, intent);
        }
        return false;
    }

    /**
     * Prefix match only: http and https Play web URLs and any market: URI count, and null or empty
     * gives false.
     */
    public static boolean isPlayStoreUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("https://play.google.com")
                || url.startsWith("http://play.google.com") || url.startsWith("market:"));
    }

    /**
     * A null or empty URL is ignored; the launch result is discarded.
     */
    public static void openUrlIntent(String dstUrl, Context context) {
        if (TextUtils.isEmpty(dstUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(dstUrl));
        startActivitySafely(context, intent);
    }

    /**
     * With no deeplink, it looks up the app's launch intent through AdSdkManager's context rather
     * than the one passed in, and returns false if the package has none. Otherwise it views the
     * deeplink URI.
     */
    public static boolean launchAppOrUrl(Context activity, String packageName, String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            PackageManager packageManager = AdSdkManager.getContext2().getPackageManager();
            Intent intent = null;
            try {
                intent = packageManager.getLaunchIntentForPackage(packageName);
            } catch (Exception e) {
                Log.e("stacktrace_tag", "stackerror:", e);
            }
            if (intent != null) {
                return startActivitySafely(activity, intent);
            }
            return false;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            return startActivitySafely(activity, intent);
        }
    }


    /**
     * Raw operator name. An empty value means not read yet or unavailable, so an empty read is
     * retried on the next call.
     */
    private static String simOperatorName;

    /**
     * Returns the name URL-encoded as UTF-8, for example with a space becoming '+', while the
     * cached field keeps the raw value. When nothing could be read, it returns the empty cached
     * value.
     */
    public static String getSimOperatorName(Context context) {
        if (TextUtils.isEmpty(simOperatorName)) {
            simOperatorName = "";
            if (context != null) {
                TelephonyManager manager = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE));
                if (manager != null) {
                    try {
                        simOperatorName = manager.getSimOperatorName();
                    } catch (Exception e) {
                        simOperatorName = "";
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(simOperatorName)) {
            try {
                return URLEncoder.encode(simOperatorName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return simOperatorName;
    }

    private static String simMcc;
    private static String simMnc;

    /**
     * Splits the operator string into its first three characters (MCC) and the next two (MNC). For
     * example, "310260" gives "310" and "26", and the last digit is dropped. A string shorter than
     * three or five characters leaves the matching field unchanged.
     */
    private static void loadSimOperator(Context context) {
        if (context != null) {
            TelephonyManager manager = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE));
            // A null TelephonyManager throws here, and the catch resets both fields to empty.
            try {
                String simOperator = manager.getSimOperator();
                if (!TextUtils.isEmpty(simOperator)) {
                    if (simOperator.length() >= 3)
                        simMcc = simOperator.substring(0, 3);
                    if (simOperator.length() >= 5)
                        simMnc = simOperator.substring(3, 5);
                }
            } catch (Exception e) {
                simMcc = "";
                simMnc = "";
            }
        }
    }

    /**
     * Retries loadSimOperator on each call while the cached value is null or empty. It can return
     * null for a null context or when the operator string never had three characters.
     */
    public static String getMcc(Context context) {
        if (TextUtils.isEmpty(simMcc)) {
            loadSimOperator(context);
        }
        return simMcc;
    }

    /**
     * Same retry rule as getMcc; both values come from one loadSimOperator call.
     */
    public static String getMnc(Context context) {
        if (TextUtils.isEmpty(simMnc)) {
            loadSimOperator(context);
        }
        return simMnc;
    }

    /**
     * Returns the TelephonyManager device ID, or an empty string when the call throws, for
     * instance without phone-state permission or with a null context.
     */
    public static String getDeviceId4(Context context) {

        String deviceId = "";
        try {
            deviceId = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }

        return deviceId;
    }

    public static String getLanguage(Context context) {
        Locale locale = getLocale(context);
        if (locale != null) {
            return locale.getLanguage();
        }
        return null;
    }

    public static String getCountry(Context context) {
        Locale locale = getLocale(context);
        if (locale != null) {
            return locale.getCountry();
        }
        return null;

    }

    /**
     * Uses the resources configuration locale. It falls back to Locale.getDefault() for a null
     * context, resources, configuration or locale, so the result is never null.
     */
    private static Locale getLocale(Context ctx) {
        Locale locale = null;
        if (ctx != null) {
            Resources res = ctx.getResources();
            if (res != null) {
                Configuration config = res.getConfiguration();
                if (config != null) {
                    locale = config.locale;
                }
                if (locale == null) {
                    return Locale.getDefault();
                }
            }
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Takes the first non-empty value among the system property named by key, Build.MODEL and
     * default_name.
     */
    public static String getDeviceName(String key, String default_name) {
        String devName = getSystemProperty(key);
        if (TextUtils.isEmpty(devName)) {
            devName = Build.MODEL;
        }
        // 如果获取不到设备名称，返回默认名称
        if (TextUtils.isEmpty(devName)) {
            return default_name;
        }

        return devName;
    }

    /**
     * android.os.SystemProperties is hidden from the public SDK, so get(String) is called through
     * reflection; any failure gives an empty string.
     */
    private static String getSystemProperty(String key) {
        String ret = "";
        try {
            final String SystemPropertiesProxy = "android.os.SystemProperties";
            Class<?> SystemProperties = Class.forName(SystemPropertiesProxy);
            Method method = SystemProperties.getMethod("get", new Class<?>[]{
                    String.class});
            ret = (String) method.invoke(null, new Object[]{key});
        } catch (Exception e) {
        }
        return ret;
    }


    // 判断是否为miui平台
    public static boolean isMiui() {
        // Reports MIUI when ro.miui.ui.version.name resolves to anything other than the "UNKNOWN"
        // default; a failed lookup also yields the default and so false.
        return !getSystemPropertyOrDefault("ro.miui.ui.version.name", "UNKNOWN").equals("UNKNOWN");
    }


    /**
     * Uses the two-argument get(key, def), so def comes back both when the property is unset and
     * when reflection fails.
     */
    private static String getSystemPropertyOrDefault(String key, String def) {
        String ret = def;
        try {
            final String SystemPropertiesProxy = "android.os.SystemProperties";
            Class<?> SystemProperties = Class.forName(SystemPropertiesProxy);
            Method method = SystemProperties.getMethod("get", new Class<?>[]{
                    String.class, String.class});
            ret = (String) method.invoke(null, new Object[]{key, def});
        } catch (Exception e) {
        }
        return ret;
    }


    /**
     * 获取应用程序版本号versionCode
     */

    public static int getVersionCode(Context context) {
        // Reads the versionCode of the calling app's own package; any exception, including one
        // from a null context, gives 0.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        }

        return 0;
    }


    /**
     * key holds hex text, not raw key bytes. It is decoded with the platform charset and
     * hexToBytes, so 16 hex characters give the 8 bytes DESKeySpec reads, and fewer than 8 bytes
     * make it throw. With PKCS5 padding, a 10-byte input encrypts to 16 bytes and a 16-byte input
     * to 24.
     */
    public static byte[] desEncrypt(byte[] key, byte[] data) throws Exception {
        byte[] encodekey = hexToBytes(new String(key));
        DESKeySpec dks = new DESKeySpec(encodekey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, securekey);
        return cipher.doFinal(data);
    }

    // Hex To Bin
    private static byte[] hexToBytes(String hex) {
        // Two characters make each byte, and an odd trailing character is ignored; for example,
        // "abc" gives the single byte 0xAB.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0, j = 0; i < b.length; i++) {
            char c0 = hex.charAt(j++);
            char c1 = hex.charAt(j++);
            b[i] = (byte) ((hexCharToInt(c0) << 4) | hexCharToInt(c1));
        }
        return b;
    }

    /**
     * Characters are bucketed by comparison and masked to 4 bits without validation: 'f' gives 15,
     * 'B' gives 11 and '7' gives 7. Non-hex characters still yield some value in 0..15 instead of
     * throwing.
     */
    private static int hexCharToInt(char c) {
        if (c >= 'a')
            return (c - 'a' + 10) & 0x0f;
        if (c >= 'A')
            return (c - 'A' + 10) & 0x0f;
        else
            return (c - '0') & 0x0f;
    }

    /**
     * Lowercase, two digits per byte; for example, {0x0A, (byte) 0xFF} gives "0aff". Null or empty
     * input returns null, not an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        String reval = null;
        StringBuilder stringBuilder = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking turns negative bytes into 0..255, so toHexString gives at most two
                // digits instead of an eight-digit two's-complement string such as "ffffffff".
                int v = bytes[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            reval = stringBuilder.toString();
        }
        return reval;
    }

    /**
     * Null and whitespace-only strings are rejected first because TextUtils.isDigitsOnly returns
     * true for an empty string. A padded value such as " 12" still fails the digit check.
     */
    public static boolean isDigits(String s) {
        boolean result = false;
        if (s != null && !"".equals(s.trim())) {
            result = TextUtils.isDigitsOnly(s);
        }
        return result;
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-int-range input, so a failure looks the
     * same as a parsed "0".
     */
    public static int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        }
        return 0;
    }


    /**
     * True unless metadata is JSON with non-empty "st" and "et" values. Empty input or a parse
     * error counts as missing, and the values are only checked for presence, not parsed.
     */
    public static boolean isTimeRangeMissing(String metadata) {
        boolean missing = true;
        if (!TextUtils.isEmpty(metadata)) {
            try {
                JSONObject json = new JSONObject(metadata);
                String st = json.optString("st", "");
                String et = json.optString("et", "");
                if (!TextUtils.isEmpty(st) && !TextUtils.isEmpty(et)) {
                    missing = false;
                }
            } catch (Exception e) {
                AdLogger.logErrorWithTag("extension parse", e.toString());
            }
        }
        return missing;
    }

    /**
     * Treats the literal "0" like an empty value, while "00" or " 0" pass.
     */
    public static boolean isValidValue(String predecodeValue) {
        return !TextUtils.isEmpty(predecodeValue) && !"0".equals(predecodeValue);
    }

    /**
     * Builds a window from the JSON "st" and "et" fields and asks TimeWindow whether now is before
     * the end (end_only) or inside the window. is_in is returned when metaData is empty, either
     * field is missing, or start is after end; any parse failure returns false instead.
     */
    public static boolean checkTimeRange(String metaData, boolean is_in, boolean end_only) {
        if (!TextUtils.isEmpty(metaData)) {
            try {
                JSONObject json = new JSONObject(metaData);
                String st = json.optString("st", "");
                String et = json.optString("et", "");

                AdLogger.logDebugWithTag("TimeHelper", "before:st:" + st + ";et:" + et);
                // Defaults to 1; only the value 2 sets TimeWindow's third argument to true.
                int localtime = json.optInt("localtime", 1);

                if (!TextUtils.isEmpty(st) && !TextUtils.isEmpty(et)) {
                    long start_time = 0;
                    long end_time = 0;

                    // Values longer than ten characters that start with "20" are calendar stamps
                    // in the device's default time zone. If st has 14 characters they use
                    // yyyyMMddHHmmss, otherwise yyyyMMddHHmm, and et is parsed with the same
                    // format. Anything else is read as epoch seconds, so "1000" becomes 1000000
                    // ms.
                    boolean newformat = st.length() > 10 && st.startsWith("20");
                    if (newformat) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                        if (st.length() == 14) {
                            format = new SimpleDateFormat("yyyyMMddHHmmss");
                        }
                        start_time = format.parse(st).getTime();
                        end_time = format.parse(et).getTime();
                    } else {
                        start_time = Long.parseLong(st) * 1000l;
                        end_time = Long.parseLong(et) * 1000l;
                    }

                    // When start is after end, control falls through to return is_in instead of
                    // false.
                    if (start_time <= end_time) {
                        TimeWindow window = new TimeWindow(start_time, end_time, 2 == localtime);

                        if (end_only) {
                            return window.isBeforeEnd();
                        } else {
                            return window.isNowWithin();
                        }
                    }
                }
            } catch (Exception e) {
                AdLogger.logErrorWithTag("extension parse", e.toString());
                return false;
            }
        }
        return is_in;
    }

    /**
     * Returns the text after the last dot, so "com.example.app" gives "app", and a string with no
     * dot comes back whole. split drops trailing empty strings, so "a.b." gives "b", and a string
     * of only dots gives an empty string. Null gives null.
     */
    public static String getLastSegment(String s) {
        String result = null;
        if (s != null) {
            String[] segments = s.split("\\.");
            result = "";
            if (segments.length > 0) {
                result = segments[segments.length - 1];
            }
        }
        return result;
    }

    /**
     * Below API 23 it returns true without checking. From API 23 on, PackageManager checks the
     * calling package, and any exception, such as from a null context, gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                PackageManager pm = context.getPackageManager();
                if (pm.checkPermission(permission, context.getPackageName())
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
