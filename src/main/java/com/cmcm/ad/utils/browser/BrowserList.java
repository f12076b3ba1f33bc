/*
 * Opens a URL in an external browser chosen from the activities the package manager reports for a
 * browsable VIEW intent. One lazily created instance builds a whitelist and a blacklist of package
 * names in its constructor. Each list starts from fixed entries and is extended by comma-separated
 * values read from the ad config. openUrl refills the shared resolveInfos list through
 * queryBrowsers and strips blacklisted packages. It then launches the first whitelisted entry, or
 * else the first valid remaining entry, and returns a BrowserResultCodes value telling which case
 * ran.
 */
package com.cmcm.ad.utils.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.core2.AdLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 直接读APK名单
 */
public class BrowserList {
    private static final String MODULE_NAME = "cm_open_browser";
    private static final String BLACK_LIST_KEY = "black_list";
    private static final String WHITE_LIST_KEY = "white_list";
    private static final int MODULE_ID = 2;
    /**
     * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
     * reference also sees a fully constructed object with filled lists.
     */
    private static volatile BrowserList instance = null;
    private ArrayList<String> blackList = new ArrayList<>();
    private ArrayList<String> whiteList = new ArrayList<>();
    /**
     * Scratch list reused by every openUrl call; queryBrowsers clears it first, so it only ever
     * holds the candidates of the latest query.
     */
    private ArrayList<ResolveInfo> resolveInfos = new ArrayList<>();
    /**
     * Guards the additions made to both lists while they are being built.
     */
    private Object lock = new Object();
    public BrowserList() {
        initWhiteList();
        initBlackList();
    }

    /**
     * 初始化白名单
     */
    private void initWhiteList() {
        synchronized (lock) {
            whiteList.add("com.android.browser");
            whiteList.add("com.sec.android.app.sbrowser");
            whiteList.add("com.vivo.browser");
            whiteList.add("com.lenovo.browser");
        }
        AdLog.info("ROM_DEBUG", "default white list is " + whiteList.toString());
        // An empty config value keeps only the four default entries.
        String csWhiteList = AdServiceLocator.getSdk().getAdConfig().getString(MODULE_ID, MODULE_NAME, WHITE_LIST_KEY, "");
        if (!TextUtils.isEmpty(csWhiteList)) {
            // Example: "a,,b,a" splits into "a", "", "b", "a"; the empty token is skipped and the
            // second "a" fails the contains check, so only "a" and "b" are added.
            String[] pkg = csWhiteList.split(",");
            if (pkg != null) {
                for (String s : pkg) {
                    if (!TextUtils.isEmpty(s)) {
                        synchronized (lock) {
                            // Keeps each package once, even when the config repeats a default
                            // entry.
                            if (!whiteList.contains(s)) {
                                whiteList.add(s);
                            }
                        }
                    }
                }
            }

            AdLog.info("ROM_DEBUG", "after read cloud, final white list is " + whiteList.toString());
        }
    }

    /**
     * 初始化黑名单
     */
    private void initBlackList() {
        synchronized (lock) {
            blackList.add("com.taobao.taobao");
            blackList.add("com.xunlei");
            blackList.add("com.snda.wifilocating");
            blackList.add("com.sohu.newsclient");
            blackList.add("com.alterel.security");
            blackList.add("com.alterel.security_cn");
            blackList.add("com.baidu.appsearch");
            blackList.add("com.baidu.searchbox");
            blackList.add("cn.etouch.ecalendar");
            blackList.add("com.baidu.video");
        }
        AdLog.info("ROM_DEBUG", "default black list is " + blackList.toString());
        // Same config scheme as the whitelist, under the black_list key; the default entries are
        // kept and config entries are appended after them.
        String csBlacklist = AdServiceLocator.getSdk().getAdConfig().getString(MODULE_ID, MODULE_NAME, BLACK_LIST_KEY, "");
        if (!TextUtils.isEmpty(csBlacklist)) {
            String[] pkg = csBlacklist.split(",");
            if (pkg != null) {
                for (String s : pkg) {
                    if (!TextUtils.isEmpty(s)) {
                        synchronized (lock) {
                            if (!blackList.contains(s)) {
                                blackList.add(s);
                            }
                        }
                    }
                }
            }
            AdLog.info("ROM_DEBUG", "after read cloud, final mBlackList list is " + blackList.toString());
        }
    }

    public static BrowserList getInstance() {
        if (instance != null) {
            return instance;
        }
        // Second null check inside the class lock means two racing first callers still create only
        // one instance.
        synchronized (BrowserList.class) {
            if (instance != null) {
                return instance;
            }
            // The constructor reads the ad config, so the lists reflect the config at the first
            // call only; later config changes are not seen by this instance.
            instance = new BrowserList();
        }
        return instance;
    }

    /**
     * Returns RESULT_NONE for a null context or empty url without querying anything.
     */
    public int openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            AdLog.error("ROM_DEBUG", "CmBrowserList [realOpenUrl] context or url is null");
            return BrowserResultCodes.RESULT_NONE;
        }

        //查找ACTION_VIEW
        queryBrowsers(context, url);

        // Filtering happens before selection, so a blacklisted package can be neither the
        // whitelist pick nor the fallback.
        removeBlackListed(resolveInfos);

        String firstChildPackageName = "";
        String firstChildName = "";
        String appPackageName = "";
        String appName = "";
        for (ResolveInfo resolveInfo : resolveInfos) {

            if (resolveInfo.activityInfo == null) {
                continue;
            }

            String packageName = resolveInfo.activityInfo.packageName;
            String name = resolveInfo.activityInfo.name;

            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(name)) {
                continue;
            }

            // True only until the first entry with both names passes this point; later entries
            // never overwrite the fallback.
            if (TextUtils.isEmpty(firstChildPackageName) || TextUtils.isEmpty(firstChildName)) {
                firstChildPackageName = packageName;
                firstChildName = name;
            }

            // 只有命中白名单时才记录
            if (whiteList.contains(packageName)) {
                appPackageName = packageName;
                appName = name;
                break;
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
        // Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // An explicit class name makes the intent go straight to the chosen browser instead of
        // showing the system chooser.
        if (!TextUtils.isEmpty(appPackageName) && !TextUtils.isEmpty(appName)) {
            intent.setClassName(appPackageName, appName);
            context.startActivity(intent);
            AdLog.error("ROM_DEBUG", "CmBrowserList [realOpenUrl] find browser from white list , pkg is " + appPackageName);
            return BrowserResultCodes.RESULT_CODE_5;
        } else if (!TextUtils.isEmpty(firstChildPackageName) && !TextUtils.isEmpty(firstChildName)) {
            intent.setClassName(firstChildPackageName, firstChildName);
            context.startActivity(intent);
            AdLog.error("ROM_DEBUG", "CmBrowserList [realOpenUrl] find browser from mResolveInfos first valid child , pkg is " + firstChildPackageName);
            return BrowserResultCodes.RESULT_FIRST_CHILD;
        } else {
            AdLog.error("ROM_DEBUG", "CmBrowserList [realOpenUrl] not find valid browser");
            return BrowserResultCodes.RESULT_NONE;
        }
    }

    /**
     * 查找ACTION_VIEW
     */
    private void queryBrowsers(Context context, String url) {
        resolveInfos.clear();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        int currentapiVersion = Build.VERSION.SDK_INT;
        int flag = PackageManager.MATCH_DEFAULT_ONLY;
        // On API 23 and above, MATCH_ALL turns off platform filtering of the results, so every
        // browsable handler is listed rather than only those that accept CATEGORY_DEFAULT.
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            flag = PackageManager.MATCH_ALL;
        }

        // Any query exception is printed and swallowed; entries added before the failure remain,
        // and an empty list makes openUrl return RESULT_NONE.
        try {
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, flag);
            if (infos != null) {
                for (ResolveInfo resolveInfo : infos) {
                    if (resolveInfo != null) {
                        resolveInfos.add(resolveInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries with a null ResolveInfo or activityInfo are kept here; openUrl skips those with a
     * null activityInfo itself.
     */
    private void removeBlackListed(List<ResolveInfo> resolveInfos) {
        Iterator<ResolveInfo> iterator = resolveInfos.iterator();
        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            if (resolveInfo == null) {
                continue;
            }
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo == null) {
                continue;
            }

            String pkg = activityInfo.packageName;
            if (!TextUtils.isEmpty(pkg) && blackList.contains(pkg)) {
                iterator.remove();
            }
        }
    }

}
