/*
 * Wraps PackageManager and several system services to answer questions about installed packages
 * (presence, version, label, icon, signing certificate, install and update times, flags) and about
 * the foreground, launcher and wallpaper packages, and builds intents that open a store, a
 * browser, app settings or an uninstall screen. All methods are static. The only shared state is
 * LOCK, which serializes meta-data lookups made off the main thread. Most lookups catch their
 * exceptions and return a sentinel (null, "", "-", 0, -1 or false), so callers must check results.
 * getAppLabel, isAppInstalled and isSystemApp all resolve through getApplicationInfoOrNull, and
 * openStoreOrBrowser hands off to openInPlayStore or openInBrowser, which both finish in
 * startIntentSafely.
 */
package com.cmcm.download.file;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class PackageUtils {
    public static final String ACTIVITY_NAME_KEY = "activityname:";
    public static final int ACTIVITY_FLAG_MASK = 32768;
    public static final String PKG_NAME_KEY = "pkgname:";
    /**
     * Held only by threads other than the main thread, inside getApplicationInfoLocked; the main
     * thread never takes it.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static final String SCHEME_PACKAGE = "package";
    private static final String APP_PKG_NAME_EXTRA = "com.android.settings.ApplicationPkgName";
    private static final int FLAG_STOPPED = 2097152;
    private static final String PKG_EXTRA = "pkg";
    public static final String INSTALLED_APP_DETAILS_CLASS = "com.android.settings.InstalledAppDetails";
    public static final String SETTINGS_PACKAGE = "com.android.settings";
    public static final String APP_DETAILS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";
    /**
     * getAppType returns these three values. They are not final, so their current values are read
     * on each call.
     */
    public static int APP_TYPE_UNKNOWN = 0;
    public static int APP_TYPE_SYSTEM = 1;
    public static int APP_TYPE_USER = 2;

    public static String getDefaultValue(Context context) {
        return "";
    }

    public static long getPackageListTime(Context context) {
        if (context != null) {
            String[] encodedEntries = new String[]{"Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmU=", "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmVfbXRrNjU3Mw==",
                    "Y29tLnFpaG9vMzYwLm1vYmlsZXNhZmUub3B0aQ==", "Y29tLnRlbmNlbnQucXFwaW1zZWN1cmU=",
                    "Y24ub3BkYS5hLnBob25vYWxidW1zaG91c2hvdQ==", "Y29tLnFpaG9vLnNlY3VyaXR5",
                    "Y29tLnJlY2hpbGQuYWR2YW5jZWR0YXNra2lsbGVy", "Y29tLmxvb2tvdXQ=",
                    "Y29tLnRydXN0Z28ubW9iaWxlLnNlY3VyaXR5", "Y29tLmFudGl2aXJ1cw==",
                    "Y29tLmF2YXN0LmFuZHJvaWQubW9iaWxlc2VjdXJpdHk=", "Y29tLmxiZS5zZWN1cml0eQ==", "Y29tLmRyd2ViLnBybw==",
                    "Y29tLmRyd2Vi", "Y29tLnFpaG9vLm1zYWZlX3R3", "Y29tLnBzYWZlLm1zdWl0ZQ==",
                    "Y29tLmRpYW54aW5vcy5vcHRpbWl6ZXIuZHVwbGF5", "Y29tLmF2Zy5jbGVhbmVy", "Y29tLnBpcmlmb3JtLmNjbGVhbmVy",
                    "Y29tLmFuZHJvaWQudmVuZGluZw==", "Y29tLnFpaG9vLmNsZWFuZHJvaWRfY24=",
                    "Y29tLndhbmRvdWppYS5waG9lbml4Mg==", "Y29tLnFpaG9vLmFwcHN0b3Jl", "Y29tLmJhaWR1LmFwcHNlYXJjaA==",
                    "Y29tLmNsZWFubWFzdGVyLmxpdGVfY24="};
        }
        return 0L;
    }

    /**
     * Returns null when context is null or the lookup throws. An unknown package raises
     * NameNotFoundException, which is printed and leaves icon null.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable icon = null;
        if(context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                icon = pm.getApplicationIcon(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return icon;
    }

    /**
     * Returns the application label, or the given package name when no application info is found.
     */
    public static String getAppLabel(Context context, String packageName) {
        // A null context gives null, while a package that cannot be found gives the package name
        // itself as the label.
        if(context == null) {
            return null;
        } else {
            String label = packageName;
            ApplicationInfo info = getApplicationInfoOrNull(context, packageName);
            if(info != null) {
                label = context.getPackageManager().getApplicationLabel(info).toString();
            }

            return label;
        }
    }

    /**
     * Any exception from either path, including a missing usage-stats service or an empty task
     * list, is printed and turned into "".
     */
    public static String getForegroundPackageName(Context context) {
        String packageName;

        try {
            // From API 21 the answer comes from usage statistics. Older releases read the top
            // running task.
            if(Build.VERSION.SDK_INT >= 21) {
                packageName = getRecentUsedPackage(context);
            } else {
                packageName = getForegroundPackageLegacy(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            packageName = "";
        }

        return packageName;
    }

    /**
     * Returns the package most recently used within the last ten seconds.
     */
    @TargetApi(21)
    public static String getRecentUsedPackage(Context context) {
        class RecentUsageComparator implements Comparator
        {
            @Override
            public int compare(Object first, Object second)
            {
                return compareLastUsed((UsageStats)first, (UsageStats)second);
            }

            // Most recently used first
            public int compareLastUsed(UsageStats first, UsageStats second)
            {
                // Returns -1 when first was used later, so sorting puts the newest entry at index
                // 0. For last-used times of 5000 and 9000, the 9000 entry comes first.
                return first.getLastTimeUsed() > second.getLastTimeUsed() ? -1 : (first.getLastTimeUsed() == second.getLastTimeUsed() ? 0 : 1);
            }
        }

        RecentUsageComparator mRecentUsageComparator = new RecentUsageComparator();
        long now = System.currentTimeMillis();
        // Only packages used in the 10000 ms before
        // now are considered, so a package last used 11 s ago is ignored, and no recent use yields
        // "".
        List statsList = ((UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE)).queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - 10000L, now);
        String packageName;
        if(statsList != null && statsList.size() != 0) {
            // After the descending sort, index 0 holds the package with the latest getLastTimeUsed
            // among those reported in the window.
            Collections.sort(statsList, mRecentUsageComparator);
            packageName = ((UsageStats)statsList.get(0)).getPackageName();
        } else {
            packageName = "";
        }

        return packageName;
    }

    public static boolean isSystemUid(int uid) {
        return false;
    }

    public static String getPackageNameForUid(Context context, int uid) {
        return null;
    }

    /**
     * Only a live wallpaper has WallpaperInfo. With a static image, getWallpaperInfo returns null
     * and the result is "".
     */
    public static String getWallpaperPackageName(Context context) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            if(wallpaperManager == null) {
                return "";
            }

            if(wallpaperManager.getWallpaperInfo() == null) {
                return "";
            }

            String packageName = wallpaperManager.getWallpaperInfo().getPackageName();
            return packageName != null ? packageName : "";
        } catch (SecurityException e) {
            // A SecurityException is printed and any other exception is dropped silently. Both
            // fall through to "".
            e.printStackTrace();
        } catch (Exception e) {
        }

        return "";
    }

    public static boolean isLauncherPackage(Context context, PackageInfo packageInfo) {
        if(packageInfo != null && context != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setPackage(packageInfo.packageName);
        }

        return false;
    }

    /**
     * Collects the package of every activity that answers MAIN plus CATEGORY_LAUNCHER. The HashSet
     * keeps each package once, even when an app has several launcher entries. A null context
     * throws.
     */
    public static Set<String> getLauncherPackages(Context context) {
        Set<String> packages = new HashSet<>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, (Uri)null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Iterator<ResolveInfo> iterator = pm.queryIntentActivities(intent, 0).iterator();

        while(iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            packages.add(resolveInfo.activityInfo.packageName);
        }

        return packages;
    }

    public static String getPackageName4(Context context) {
        return context != null?context.getPackageName():null;
    }

    /**
     * Uses only the first provider the package declares. Returns null when getProviders gives null
     * or an empty array.
     */
    public static String getProviderAuthority(Context context, String packageName) {
        ProviderInfo[] providers = getProviders(context, packageName);
        String authority = null;
        if(providers != null && providers.length > 0) {
            authority = providers[0].authority;
        }

        return authority;
    }

    public static ProviderInfo[] getProviders(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        ProviderInfo[] providers;
        try {
            // The array is null when the package declares no
            // providers or is not installed. context must be non-null.
            providers = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            providers = null;
        }

        return providers;
    }

    /**
     * Returns "-" when the package or its signatures cannot be read. Otherwise it returns the
     * issuer distinguished name of the first signing certificate, or a fixed default string when
     * parsing fails.
     */
    public static String getSignatureIssuer(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;

        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }

        if(packageInfo == null) {
            return "-";
        }

        Signature[] signatures = packageInfo.signatures;
        if(signatures == null) {
            return "-";
        }

        // Only signatures[0] is read. Any further signers are ignored.
        byte[] signature = signatures[0].toByteArray();
        ByteArrayInputStream input = new ByteArrayInputStream(signature);

        CertificateFactory factory;
        try {
            factory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
            factory = null;
        }

        X509Certificate certificate;
        try {
            // If the factory could not be created, the null dereference here is caught with the
            // other exceptions, and certificate stays null.
            certificate = (X509Certificate)factory.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
            certificate = null;
        }

        String issuer = "unknonw";
        try {
            // A null certificate makes this line throw. The catch leaves the default issuer string
            // in place.
            issuer = certificate.getIssuerDN().getName();
        } catch (Exception e) {
        }

        return issuer;
    }

    /**
     * Reads PackageInfo.lastUpdateTime by reflection and returns 0 from that step on any
     * reflection failure. A zero result triggers the data-directory fallback below.
     */
    public static long getLastUpdateTimeOrDataDir(PackageInfo packageInfo) {
        long lastUpdateTime;
        lastUpdateTime = 0;
        try {
            Field f = packageInfo.getClass().getField("lastUpdateTime");
            f.setAccessible(true);
            lastUpdateTime = f.getLong(packageInfo);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        }
        // Falls back to the modification time of the app's data directory. File.lastModified gives
        // 0 when the directory does not exist or cannot be read, so 0 can still be returned.
        if(0 == lastUpdateTime){
            try {
                final String sDataDir = packageInfo.applicationInfo.dataDir;
                final File dataDir = new File(sDataDir);
                lastUpdateTime = dataDir.lastModified();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lastUpdateTime;
    }

    @TargetApi(9)
    public static long getLastUpdateTime(PackageInfo packageInfo) {
        // Reads the field directly. The API 9 target annotation covers releases that have it, and
        // packageInfo must be non-null.
        return packageInfo.lastUpdateTime;
    }

    public static long getInstallTime(PackageInfo packageInfo) {
        return packageInfo.firstInstallTime;
    }

    /**
     * Same reflective read as getLastUpdateTimeOrDataDir but with no fallback: any failure returns
     * 0.
     */
    public static long getFirstInstallTime(PackageInfo packageInfo) {
        long firstInstallTime = 0;
        try {
            Field f = packageInfo.getClass().getField("firstInstallTime");
            f.setAccessible(true);
            firstInstallTime = f.getLong(packageInfo);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        }
        return firstInstallTime;
    }

    /**
     * Uses the modification time of the APK at sourceDir. A missing file gives 0, and a null
     * packageInfo or applicationInfo is caught and also gives 0.
     */
    public static long getApkLastModified(PackageInfo packageInfo) {
        long lastModified = 0;
        try {
            final String sourceDir = packageInfo.applicationInfo.sourceDir;
            lastModified = new File(sourceDir).lastModified();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastModified;
    }

    /**
     * Counts the intent as resolvable only when a default activity with non-null activityInfo
     * matches. Any exception, including a null context, gives false.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        boolean canResolve;
        canResolve = false;

        try {
            ResolveInfo rinfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (rinfo != null && rinfo.activityInfo != null) {
                canResolve = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canResolve;
    }

    /**
     * Hashes the encoded public key of the first signing certificate, not the whole certificate.
     * Returns "-" when package info or signatures are missing, and "" when the certificate cannot
     * be parsed.
     */
    public static String getSignatureSha1(PackageManager packageManager, String packageName) {
        Object packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            return "-";
        }

        Signature[] signs = ((PackageInfo) packageInfo).signatures;
        if (signs == null) {
            return "-";
        }

        byte[] signature = signs[0].toByteArray();
        ByteArrayInputStream input = new ByteArrayInputStream(signature);

        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        X509Certificate c = null;
        try {
            c = (X509Certificate)cf.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The buffer stays empty unless the digest and certificate are both available, so every
        // parse failure ends in "".
        StringBuffer strBuffer = new StringBuffer();
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA1");
            if (md != null && c != null) {
                PublicKey publicKey = c.getPublicKey();
                if (publicKey != null) {
                    // A SHA-1 digest is 20 bytes, giving a 40-character lowercase hex string.
                    byte[] publicKeyMD = md.digest(publicKey.getEncoded());
                    for (int i = 0; i < publicKeyMD.length; i++) {
                        // Masking with 0xFF turns the signed byte into 0..255. For example, byte
                        // -1 becomes 255 and prints as "ff", and byte 10 prints as "a", so the
                        // check below pads it to "0a".
                        String appendString = Integer.toHexString(0xFF & publicKeyMD[i]);
                        if (appendString.length() == 1) {
                            strBuffer.append("0");
                        }
                        strBuffer.append(appendString);
                    }
                }
            }
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        return strBuffer.toString();
    }

    /**
     * Only NameNotFoundException is caught. A null context or other failure propagates to the
     * caller, unlike isPackageInstalledSafe.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;
        }

        return pi != null;
    }

    /**
     * Queries with the GET_GIDS flag. Null inputs or any exception give null.
     */
    public static android.content.pm.PackageInfo getPackageInfoWithMetaData(Context context, String pkg) {
        if (context == null || pkg == null) {
            return null;
        }

        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(pkg, PackageManager.GET_GIDS);
        } catch (Exception e) {
            return null;
        }
    }

    public static void validatePackage(String packageName, String callerPackageName) {
        if (TextUtils.isEmpty(packageName)) {
        }
    }

    public static boolean checkPackageVersion(Context context, String packageName, int versionCode) {
        if (TextUtils.isEmpty(packageName) || versionCode < 0) {
        }
        return false;
    }

    /**
     * Calls DevicePolicyManager.packageHasActiveAdmins(String) by reflection. If the method is not
     * declared on the runtime class, the call fails, or the result is null, the method returns
     * false.
     */
    public static boolean hasActiveAdmins(Context context, String pkgName) {
        try {
            DevicePolicyManager dpm = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            Class clazz = dpm.getClass();
            Method method = clazz.getDeclaredMethod("packageHasActiveAdmins", new Class[]{String.class});
            Object[] args = new Object[]{pkgName};
            Boolean result = (Boolean)method.invoke(dpm, args);
            return result.booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isFeatureEnabled() {
        return false;
    }

    /**
     * An empty or null package name skips the lookup and gives null. Lookup failures are dropped
     * silently.
     */
    public static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
        PackageInfo info = null;
        if(!TextUtils.isEmpty(packageName)) {
            try {
                info = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
            }
        }

        return info;
    }

    public static void isDeviceAdminPackage(Context context, String pkgName) {
        if(context != null && pkgName != null) {
            DevicePolicyManager mDpm = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName component = null;
            if(mDpm == null) {
                component = null;
            } else {
                List admins = mDpm.getActiveAdmins();
                if(admins == null) {
                    component = null;
                } else {
                    Iterator it = admins.iterator();

                    // Walks the active admins looking for the first one whose package name equals
                    // pkgName ignoring case. Entries with a null package or class name are passed
                    // over.
                    do {
                        if(!it.hasNext()) {
                            component = null;
                            break;
                        }

                        ComponentName item = (ComponentName)it.next();
                        if(item != null && item.getPackageName() != null && item.getClassName() != null && item.getPackageName().equalsIgnoreCase(pkgName)) {
                            component = item;
                            break;
                        }
                    } while(true);
                }
            }
        }
    }

    public static boolean startIntentSafely(Context context, Intent intent) {
        return false;
    }

    /**
     * Returns null when the package has no launchable activity or the lookup throws. A null
     * context throws before the try.
     */
    public static Intent getLaunchIntent(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = null;

        try {
            intent = pm.getLaunchIntentForPackage(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    public static void setNewTaskFlag(Context context, String pkgName) {
        if (pkgName != null) {
            int release = Build.VERSION.SDK_INT;
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * ComponentName(context, clazz) takes its package from the context, so this reports that
     * package's versionCode as a decimal string, for example 42 becomes "42". Any failure gives
     * null.
     */
    public static String getVersionCodeForClass(Context context, Class<?> clazz) {
        ComponentName component = new ComponentName(context, clazz);
        String versionName = null;

        try {
            versionName = Integer.toString(context.getPackageManager().getPackageInfo(component.getPackageName(), 0).versionCode);
        } catch (Exception e) {
        }

        return versionName;
    }

    public static boolean openInBrowser(Context context, String url) {
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // If com.android.browser is installed, the intent targets its BrowserActivity
            // explicitly. Otherwise any app handling ACTION_VIEW for the URL may be chosen.
            if (isAppInstalled(context, "com.android.browser")) {
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result = startIntentSafely(context, intent);
        }

        return result;
    }

    /**
     * True when getApplicationInfoOrNull finds application info. An empty name or null context
     * gives false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        return getApplicationInfoOrNull(context, packageName) != null;
    }

    /**
     * Guards null context and empty name before the lookup. A missing package prints the exception
     * and returns false.
     */
    public static boolean isPackageInstalledSafe(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                return info != null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Chooses the store path only when isGoogleServicesInstalled is true. Otherwise the URL goes
     * to openInBrowser unchanged.
     */
    public static boolean openStoreOrBrowser(Context context, String url) {
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(url)) {
            if (isGoogleServicesInstalled(context)) {
                if (!url.startsWith("market://")) {
                    int index = url.indexOf("?");
                    if (index >= 0) {
                        url = "market://details" + url.substring(index);
                    }
                }

                result = openInPlayStore(context, url);
            } else {
                result = openInBrowser(context, url);
            }
        }

        return result;
    }

    public static boolean isGoogleServicesInstalled(Context context) {
        boolean result = false;
        if (isPackageExists(context, "com.android.vending")) {
            PackageInfo info = getPackageInfoOrNull(context, "com.google.android.gsf");
            // The services package counts only when it is
            // flagged as a system app and the store package also exists.
            result = info != null && info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
        }

        return result;
    }

    /**
     * Requests no extra flags. An empty name, null context or any lookup exception gives null.
     */
    public static PackageInfo getPackageInfoOrNull(Context context, String packageName) {
        PackageInfo pinfo = null;
        if (!TextUtils.isEmpty(packageName) && context != null) {
            try {
                pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
            }
        }

        return pinfo;
    }

    /**
     * Success of the lookup alone means the package exists. Any exception, not only
     * NameNotFoundException, gives false.
     */
    public static boolean isPackageExists(Context context, String pkgName) {
        if (context != null && pkgName != null) {
            try {
                PackageManager mPm = context.getPackageManager();
                mPm.getPackageInfo(pkgName, PackageManager.GET_GIDS);
                return true;
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * A null context gives 0, which differs from the -1 that getVersionCode returns for a missing
     * package.
     */
    public static int getOwnVersionCode(Context context) {
        return context == null?0:getVersionCode(context, context.getPackageName());
    }

    /**
     * Returns -1 for a null or empty name, a null context or a failed lookup. For an installed
     * package with versionCode 42, it returns 42.
     */
    public static int getVersionCode(Context context, String pkgName) {
        int versionCode = -1;
        if (context != null && pkgName != null && pkgName.length() > 0) {
            PackageManager mPm = context.getPackageManager();

            try {
                PackageInfo pi = mPm.getPackageInfo(pkgName, 0);
                versionCode = pi.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return versionCode;
    }

    public static int getVersionNumber(Context context, String package_name) {
        return 0;
    }

    /**
     * Restricting the intent to the store package means only that app can handle the market URL.
     */
    private static boolean openInPlayStore(Context context, String marketUrl) {
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(marketUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.vending");
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // or startActivity throws. From an Activity,
            // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET is added instead.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }

            intent.setData(Uri.parse(marketUrl));
            result = startIntentSafely(context, intent);
        }

        return result;
    }

    /**
     * Resolves the package's launch intent and adds FLAG_ACTIVITY_NEW_TASK only when the context
     * is not an Activity.
     */
    public static void launchPackage(Context context, String packageName) {
        Intent intent = getLaunchIntent(context, packageName);
        if (intent != null && !(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

    }

    /**
     * With a non-empty uri, the launch intent is turned into an ACTION_VIEW carrying that URI,
     * still aimed at the package's launch component. Without one, it keeps its MAIN action.
     */
    public static void launchPackageWithUri(Context context, String packageName, String uri) {
        Intent intent = getLaunchIntent(context, packageName);
        if (intent != null && !TextUtils.isEmpty(uri)) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (intent != null && !(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

    }

    /**
     * setPackage limits resolution to packageName. If that package has no matching activity,
     * startActivity throws ActivityNotFoundException to the caller.
     */
    public static void openUrlInPackage(Context context, String packageName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    public static boolean isStubEnabled() {
        return false;
    }

    public static boolean isPackagePermitted(Context context, String pkgName, String className) {
        return false;
    }

    public static boolean isOnExternalStorage(Context context, String pkgName) {
        boolean isExternalStorageInstalled = false;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            // Any Throwable, including one from
            // an unknown or null package name, yields false.
            isExternalStorageInstalled = (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isExternalStorageInstalled;
    }

    /**
     * Reads the package of the top activity of the single most recent running task. An empty task
     * list makes get(0) throw, which getForegroundPackageName catches.
     */
    private static String getForegroundPackageLegacy(Context context) {
        String rt = "";
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if(am.getRunningTasks(1) == null) {
            rt = "";
        } else {
            ActivityManager.RunningTaskInfo runningtaskinfo = (ActivityManager.RunningTaskInfo)am.getRunningTasks(1).get(0);
            if(runningtaskinfo == null) {
                rt = "";
            } else {
                String packageName = runningtaskinfo.topActivity.getPackageName();
                rt = packageName;
            }
        }

        return rt;
    }

    /**
     * Checks FLAG_DEBUGGABLE in this app's own ApplicationInfo. A failed lookup of the app's own
     * name gives false.
     */
    public static boolean isSelfDebuggable(Context context) {
        boolean isDebuggingOn = false;
        PackageManager mPackageManager = context.getPackageManager();

        try {
            ApplicationInfo info = mPackageManager.getApplicationInfo(context.getPackageName(), 0);
            isDebuggingOn = (info.flags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            isDebuggingOn = false;
        }

        return isDebuggingOn;
    }

    public static boolean isSelfSystemApp(Context context) {
        return isSystemApp(context, context.getPackageName());
    }

    /**
     * Returns defaultRet when the installer is null, empty or the call throws. For example, an app
     * sideloaded with no recorded installer yields defaultRet.
     */
    public static String getInstallerPackage(PackageManager pm, String packageName, String defaultRet) {
        String retPkg = null;

        try {
            retPkg = pm.getInstallerPackageName(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(retPkg)) {
            retPkg = defaultRet;
        }

        return retPkg;
    }

    /**
     * Opens the system uninstall confirmation for the package. No FLAG_ACTIVITY_NEW_TASK is set,
     * so the context is expected to be one that can start activities directly.
     */
    public static void uninstallPackage(Context context, String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(packageURI);
        context.startActivity(intent);
    }

    public static boolean isPackageDisabled(Context context, String packageName) {
        if(TextUtils.isEmpty(packageName)) {

        }


        return false;
    }

    /**
     * Checks FLAG_SYSTEM in the ApplicationInfo found by getApplicationInfoOrNull.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        ApplicationInfo info = null;
        info = getApplicationInfoOrNull(context, packageName);
        // A package that is not installed counts as non-system.
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Goes through getPackageInfo with flags 0 and takes its applicationInfo. getAppLabel,
     * isAppInstalled and isSystemApp depend on its null result for a missing package.
     */
    public static ApplicationInfo getApplicationInfoOrNull(Context context, String packageName) {
        ApplicationInfo info = null;
        if (!TextUtils.isEmpty(packageName) && context != null) {
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (pinfo != null) {
                    info = pinfo.applicationInfo;
                }
            } catch (Exception e) {
            }
        }

        return info;
    }

    /**
     * Looks up application info with meta data; calls from threads other than the main thread are serialized.
     */
    public static ApplicationInfo getApplicationInfoLocked(Context context, String packageName) {
        // The looper check decides whether to lock. The same check in finally decides whether to
        // unlock, so a thread unlocks only a lock it took, and ReentrantLock.unlock does not throw
        // for the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LOCK.lock();
        }
        try {
            return getApplicationInfoWithMetaData(context, packageName);
        } finally {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                LOCK.unlock();
            }
        }
    }

    private static ApplicationInfo getApplicationInfoWithMetaData(Context context, String packageName) {
        ApplicationInfo info = null;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                // metaData is filled. Any Throwable,
                // including one from a null package name, gives null.
                info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * True when the flags include FLAG_UPDATED_SYSTEM_APP, that is, a system app that has been
     * updated. A null info throws.
     */
    public static boolean isPersistentApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * Returns null for a null context or when nothing resolves the HOME intent.
     */
    public static String getLauncherPackageName(Context context) {
        if(context == null) {
            return null;
        } else {
            PackageManager pm = context.getPackageManager();
            String launcherPkg = null;
            if(pm != null) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.addCategory(Intent.CATEGORY_HOME);
                // With no default home app chosen, resolution returns
                // the system chooser in package "android", which gives "". No match at all gives
                // null.
                ResolveInfo resolveInfo = pm.resolveActivity(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if(resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null) {
                    if(resolveInfo.activityInfo.packageName.equals("android")) {
                        launcherPkg = "";
                    } else {
                        launcherPkg = resolveInfo.activityInfo.packageName;
                    }
                }
            }

            return launcherPkg;
        }
    }

    /**
     * Returns one key per HOME activity, built by buildPackageActivityKey. A single StringBuilder
     * is reused across the loop, because that method resets its length each time.
     */
    public static List<String> getLauncherActivities(Context context) {
        List launcherActivities = null;
        if(context != null) {
            ArrayList retList = new ArrayList();
            List lanucherActivity = queryHomeActivities(context);
            if(lanucherActivity == null && lanucherActivity.size() == 0) {
                launcherActivities = null;
            } else {
                StringBuilder strBuilder = new StringBuilder();

                Iterator iterator = lanucherActivity.iterator();

                while(iterator.hasNext()) {
                    ResolveInfo itemResolveInfo = (ResolveInfo)iterator.next();
                    // For an activity alias, targetActivity is set, so the key names the real
                    // target activity instead of the alias.
                    if(TextUtils.isEmpty(itemResolveInfo.activityInfo.targetActivity)) {
                        retList.add(buildPackageActivityKey(itemResolveInfo.activityInfo.packageName, itemResolveInfo.activityInfo.name, strBuilder));
                    } else {
                        retList.add(buildPackageActivityKey(itemResolveInfo.activityInfo.packageName, itemResolveInfo.activityInfo.targetActivity, strBuilder));
                    }
                }

                launcherActivities = retList;
            }
        }

        return launcherActivities;
    }

    /**
     * Builds "pkgname:" + package + "activityname:" + activity with no separator, for example
     * ("com.a", "Main") gives "pkgname:com.aactivityname:Main". A null builder or an empty part
     * gives "".
     */
    public static String buildPackageActivityKey(String packageName, String activityName, StringBuilder strBuilder) {
        String key = "";
        if(strBuilder != null && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityName)) {
            // Clearing the builder first lets callers reuse one instance across calls without
            // earlier keys leaking in.
            strBuilder.setLength(0);
            strBuilder.append("pkgname:");
            strBuilder.append(packageName);
            strBuilder.append("activityname:");
            strBuilder.append(activityName);
            key = strBuilder.toString();
            return key;
        } else {
            return key;
        }
    }

    /**
     * Lists every activity that answers MAIN plus CATEGORY_HOME as a default. A null context gives
     * null.
     */
    private static List<ResolveInfo> queryHomeActivities(Context context) {
        List apps = null;
        if(context == null) {
            return apps;
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            PackageManager pm = context.getPackageManager();
            apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return apps;
        }
    }

    /**
     * Builds the intent that opens the system "app info" screen for packageName. Its form depends
     * on the SDK level, and the match is then checked with queryIntentActivities.
     */
    public static boolean openAppDetailsSettings(Context context, String packageName) {
        if (context != null && packageName != null) {
            int release = Build.VERSION.SDK_INT;
            int activityFlags = Intent.FLAG_ACTIVITY_NEW_TASK;
            // From API 11 the flags are NEW_TASK | CLEAR_TASK,
            // so settings open in a fresh task.
            if (release >= 11) {
                activityFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            }

            Intent intent = new Intent();
            intent.setFlags(activityFlags);
            // API 9 and later use the public details action with a "package:" URI. Older releases
            // target the settings component InstalledAppDetails directly.
            if (release >= 9) {
                intent.setAction(APP_DETAILS_ACTION);
                intent.setData(Uri.fromParts("package", packageName, (String)null));
            } else {
                String pkgNameExtra = "com.android.settings.ApplicationPkgName";
                // API 8 reads the package from the extra "pkg". Earlier releases use
                // "com.android.settings.ApplicationPkgName".
                if (release == 8) {
                    pkgNameExtra = "pkg";
                }
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra(pkgNameExtra, packageName);
            }

            List items = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (items != null && items.size() == 0) {
            }
        }

        return false;
    }

    /**
     * 获取应用类型
     * @return 未安装时 APP_TYPE_UNKNOWN；系统应用时 APP_TYPE_SYSTEM，否则 APP_TYPE_USER
     */
    public static int getAppType(Context context, final String pkgName) {
        // The first two checks give APP_TYPE_UNKNOWN when the package is not found or has no
        // applicationInfo.
        PackageInfo pkgInfo = PackageUtils.getPackageInfoOrNull(context, pkgName);
        if (pkgInfo == null) {
            return APP_TYPE_UNKNOWN;
        }

        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        if (appInfo == null) {
            return APP_TYPE_UNKNOWN;
        }

        // FLAG_SYSTEM set gives APP_TYPE_SYSTEM. Otherwise APP_TYPE_USER is returned, so with the
        // initial values an installed user app yields 2.
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM)
                != 0 ? APP_TYPE_SYSTEM : APP_TYPE_USER;
    }

}
