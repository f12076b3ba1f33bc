/*
 * Static helpers that open a URL in a browser. openWithDefault, openWithParams and
 * openWithResolver hand the URL to the BrowserList singleton and return its result code, while
 * openInner starts CmInnerBrowser and reports RESULT_CODE_2. tryOpenBrowser tries preferred
 * browsers first and then any browsable handler. Both paths query the package manager, drop
 * packages matching a fixed prefix list in filterPackages, and call launchActivity on the
 * candidates in order until one starts, optionally recording that one in the given ComponentInfo.
 * Other helpers check resolvability, open the stock browser by explicit class, or keep only
 * top-ranked resolutions.
 */
package com.cmcm.ad.utils.browser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.ad.data.util2.SystemUtils;
import com.cmcm.ad.data.dataProvider.collection.PackageList;
import com.cmcm.ad.utils.browser.component.ComponentInfo;
import com.cmcm.ad.utils.browser.webview.CmInnerBrowser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrowserOpener {
    /** 使用内部浏览器打开 */
    public static int openInner(Context context, String url) {

        // 0 is the value of RESULT_NONE; it is returned when context or url is missing.
        int tempType = 0;

        if (context == null || TextUtils.isEmpty(url)) {
            return tempType;
        }

        CmInnerBrowser.start(context, url);

        new ComponentInfo();
        tempType = BrowserResultCodes.RESULT_CODE_2;
        return tempType;
    }

    public static int openWithDefault(Context context, String url) {
        ComponentInfo tempComp = new ComponentInfo();
        return openWithResolver(context, url, tempComp);
    }

    public static int openWithParams(Context context, String url,
            String componentPackageName, int BroswerId) {
        ComponentInfo comp = new ComponentInfo();
        return openWithResolver(context, url, comp);
    }

    /**
     * The result is whatever BrowserList.openUrl returns: RESULT_CODE_5, RESULT_FIRST_CHILD or
     * RESULT_NONE.
     */
    public static int openWithResolver(Context context, String url,
            ComponentInfo resolvedInfo) {
        BrowserList browserList = BrowserList.getInstance();
        return browserList.openUrl(context, url);
    }

    /**
     * Resolves with MATCH_DEFAULT_ONLY, so only activities accepting CATEGORY_DEFAULT count; any
     * Exception or Error thrown during the lookup leaves the result false.
     */
    public static boolean canResolve(Context context, Intent intent) {
        boolean canResolve = false;
        if (context != null && intent != null) {
            PackageManager packageManager = null;
            try {
                packageManager = context.getPackageManager();
                ResolveInfo resolveInfo = packageManager.resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);

                if (resolveInfo != null) {
                    canResolve = true;
                }
            } catch (Exception ae) {

            } catch (Error e) {

            }
        }

        return canResolve;
    }

    public static boolean openSystemBrowser(Context context, String url) {
        boolean startSuccess = false;
        if (null == context || TextUtils.isEmpty(url)) {
            return startSuccess;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setClassName("com.android.browser",
                "com.android.browser.BrowserActivity");

        // Checking resolvability first means startActivity runs only when the explicit stock
        // browser activity exists on the device.
        if (canResolve(context, intent)) {
            context.startActivity(intent);
            startSuccess = true;
        }

        return startSuccess;
    }

    /**
     * Preferred browsers are tried first, then any browsable handler; returns false for a null
     * context, an empty url, or when no candidate launches.
     */
    public static boolean tryOpenBrowser(Context context, String url,
            ComponentInfo resolvedInfo) {

        if (null == context || TextUtils.isEmpty(url)) {
            return false;
        }

        // 首先获取已经设置过的
        if (tryPreferred(context, url, resolvedInfo)) {
            return true;
        }

        if (tryBrowsable(context, url, resolvedInfo)) {
            return true;
        }
        return false;
    }

    public static boolean tryPreferred(Context context, String url,
            ComponentInfo resolvedInfo) {

        ResolveInfo resolveInfo = null;
        List<ResolveInfo> preferredResolveInfoList = queryPreferredBrowsers(
                context, url);
        if (preferredResolveInfoList != null
                && preferredResolveInfoList.size() > 0) {
            // A candidate whose launch fails is skipped and the next one is tried; resolvedInfo is
            // written only for the one that started.
            for (int i = 0; i < preferredResolveInfoList.size(); i++) {
                resolveInfo = preferredResolveInfoList.get(i);

                if (resolveInfo != null
                        && resolveInfo.activityInfo != null
                        && launchActivity(context, url,
                                resolveInfo.activityInfo.packageName,
                                resolveInfo.activityInfo.name)) {
                    if (resolvedInfo != null) {
                        resolvedInfo
                                .setPackageName(resolveInfo.activityInfo.packageName);
                        resolvedInfo
                                .setClassName(resolveInfo.activityInfo.name);
                    }
                    return true;

                }
            }
        }

        return false;
    }

    /**
     * Returns null when context is null or url empty; otherwise it returns a list, possibly empty,
     * of browsers whose package has at least one preferred filter with CATEGORY_BROWSABLE or
     * CATEGORY_DEFAULT.
     */
    public static ArrayList<ResolveInfo> queryPreferredBrowsers(Context context,
            String url) {
        ArrayList<ResolveInfo> resolveInfoPreferredList = null;

        if (null != context && !TextUtils.isEmpty(url)) {
            resolveInfoPreferredList = new ArrayList<>();

            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));

            List<ResolveInfo> browserList = packageManager
                    .queryIntentActivities(intent, 0);
            filterPackages(browserList);
            List<ComponentName> prefActList = new ArrayList<ComponentName>();
            List<IntentFilter> intentFilterList = new ArrayList<IntentFilter>();
            for (ResolveInfo info : browserList) {
                if (info != null && info.activityInfo != null) {
                    // getPreferredActivities appends to the given lists, so they are cleared for
                    // each package; otherwise filters from earlier packages would mark later ones
                    // as preferred.
                    intentFilterList.clear();
                    prefActList.clear();
                    packageManager.getPreferredActivities(intentFilterList,
                            prefActList, info.activityInfo.packageName);

                    for (IntentFilter filter : intentFilterList) {
                        if (filter
                                .hasCategory(Intent.CATEGORY_BROWSABLE)
                                || filter.hasCategory(Intent.CATEGORY_DEFAULT)) {
                            resolveInfoPreferredList.add(info);
                            // Stops after the first matching filter, so each browser is added to
                            // the result once.
                            break;
                        }
                    }
                }
            }
        }

        return resolveInfoPreferredList;
    }

    public static boolean tryBrowsable(Context context, String url,
            ComponentInfo resolvedInfo) {

        if (null != context && !TextUtils.isEmpty(url)) {
            List<ResolveInfo> browserList = BrowserOpener.queryBrowsers(
                    context, url);
            if (browserList == null || browserList.size() == 0) {
                return false;
            }

            for (ResolveInfo info : browserList) {
                if (info != null
                        && info.activityInfo != null
                        && launchActivity(context, url,
                                info.activityInfo.packageName,
                                info.activityInfo.name)) {
                    if (resolvedInfo != null) {
                        resolvedInfo.setPackageName(info.activityInfo.packageName);
                        resolvedInfo.setClassName(info.activityInfo.name);
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns null when context is null or url empty; otherwise returns the filtered query result.
     */
    public static List<ResolveInfo> queryBrowsers(Context context, String url) {
        List<ResolveInfo> browserList = null;
        if (null != context && !TextUtils.isEmpty(url)) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            browserList = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            filterPackages(browserList);

        }
        return browserList;
    }

    /**
     * Removes entries in place by package-name prefix, so callers see the filtered list.
     */
    private static void filterPackages(List<ResolveInfo> list) {
        if (list != null) {
            PackageList<String> blackList = new PackageList<String>();
            blackList.add("com.taobao");
            blackList.add("com.xunlei");
            blackList.add("com.snda.wifilocating");
            blackList.add("com.sohu.newsclient");
            blackList.add("com.alterel.security");
            blackList.add("com.alterel.security_cn");
            blackList.add("com.baidu.appsearch");
            blackList.add("com.baidu.searchbox");
            List<ResolveInfo> fatherList = new ArrayList<ResolveInfo>();
            for (ResolveInfo info : list) {
                if (info.activityInfo != null) {
                    String fatherStr = info.activityInfo.packageName;
                    for (String str : blackList) {
                        // Prefix match: "com.alterel.security_cn" starts with both
                        // "com.alterel.security" and "com.alterel.security_cn", so the same entry
                        // is added twice to fatherList.
                        if (fatherStr.startsWith(str)) {
                            fatherList.add(info);
                        }
                    }
                }
            }
            // removeAll drops every element equal to any collected entry, so duplicates in
            // fatherList do no harm.
            list.removeAll(fatherList);
        }
    }

    /**
     * Returns false without trying when any argument is null or empty; otherwise the result of
     * startActivitySafely tells whether the launch happened.
     */
    public static boolean launchActivity(final Context context,
            final String url, String pkg, String activityName) {

        boolean launchSuccess = false;

        if (null != context && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(activityName)) {

            // intent，运行之前进程不存在，始终应该设置flag为new task
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            if (uri != null) {
                intent.setData(uri);
                intent.setClassName(pkg, activityName);
                // setFlags replaces all flags with NEW_TASK, so a non-Activity context can start
                // the browser.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchSuccess = SystemUtils.startActivitySafely(context, intent);
            }
        }

        return launchSuccess;
    }

    /** 只保留与第一项优先级和默认标志相同的浏览器 */
    public static List<ResolveInfo> queryDefaultBrowsers(Context context,
            String url) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);

        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Keeps entries whose priority and isDefault both equal those of the first entry. Example:
        // [(0,true), (0,true), (-1,false)] becomes the first two. The first entry always survives
        // because it is compared with itself.
        if (resolveInfos != null && resolveInfos.size() > 0) {
            ResolveInfo maxPriorityResolveInfo = resolveInfos.get(0);
            Iterator<ResolveInfo> it = resolveInfos.iterator();
            ResolveInfo tmpResolveInfo = null;
            while (it.hasNext()) {
                tmpResolveInfo = it.next();
                if (maxPriorityResolveInfo.priority != tmpResolveInfo.priority
                        || maxPriorityResolveInfo.isDefault != tmpResolveInfo.isDefault) {
                    it.remove();
                }
            }
        }

        return resolveInfos;
    }

    /**
     * Starts a fixed activity class in the caller's own package, named through the context; any
     * exception, such as a missing class, is swallowed, so failure is silent.
     */
    public static void launchStub(Context context, String _url) {
        if (context != null) {
            try {
                Intent intent = new Intent();
                intent.setClassName(context,
                        "com.cm.plugin.stub.ActivityStubOnMainProcessStandard1");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }
}
