package com.cm.olympic.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.cm.gags.common.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器操作
 */

public class BrowserLauncher {

    /**
     * Does nothing for a null intent or when no browser is left after exclusions. Failure to start
     * the activity is swallowed.
     */
    public static void launchBrowser(Intent intent) {
        if (intent == null) {
            return;
        }
        
        Context context = AppContext.getContext();
        List<ResolveInfo> browsers = queryBrowsers();
        if (browsers == null || browsers.size() == 0) {
            return;
        }
        
        // The first entry with both a package and a class name is pinned. If none has them, the
        // intent goes out unpinned and the system resolves it.
        ComponentName componentName = null;
        for (ResolveInfo resolveInfo : browsers) {
            if (resolveInfo == null) {
                continue;
            }
            
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null 
                && !TextUtils.isEmpty(activityInfo.packageName)
                && !TextUtils.isEmpty(activityInfo.name)) {
                componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
                break;
            }
        }
        
        try {
            if (componentName != null) {
                intent.setComponent(componentName);
            }
            context.startActivity(intent);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * 查询有效的浏览器应用列表
     */
    private static List<ResolveInfo> queryBrowsers() {
        Context context = AppContext.getContext();
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> infos = null;
        try {
            // MATCH_DEFAULT_ONLY keeps only activities that also declare CATEGORY_DEFAULT.
            infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            removeExcludedApps(infos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }

    private static void removeExcludedApps(List<ResolveInfo> infos) {
        if (infos == null) {
            return;
        }
        
        List<String> excluded = new ArrayList<String>();
        excluded.add("com.taobao");
        excluded.add("com.xunlei");
        excluded.add("com.snda.wifilocating");
        excluded.add("com.sohu.newsclient");
        
        excluded.add("com.alterel.security");
        excluded.add("com.alterel.security_cn");
        
        List<ResolveInfo> excludedApps = new ArrayList<ResolveInfo>();
        
        for (ResolveInfo resolveInfo : infos) {
            ActivityInfo activity = resolveInfo.activityInfo;
            if (activity == null) {
                continue;
            }
            
            String packageName = activity.packageName;
            for (String pkg : excluded) {
                // Prefix match, so packages whose names extend a listed name are dropped too.
                if (packageName.startsWith(pkg)) {
                    excludedApps.add(resolveInfo);
                }
            }
        }
        // Removed after the loop, because removing inside the for-each would throw
        // ConcurrentModificationException.
        infos.removeAll(excludedApps);
    }

}
