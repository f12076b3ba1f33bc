/*
 * Keeps a process-wide list of installed packages, reloaded from the PackageManager when it is
 * empty or older than ten minutes, and lets callers read package names or patch single entries.
 * getPackageNames goes through refreshPackages to load or reuse the list. removePackage and
 * addPackage edit the same list in place between reloads. Loads, edits and the walk over the list
 * happen under the lock object, and failures are swallowed rather than thrown.
 */
package com.us.utils.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.us.api.AdSdkManager;

import java.util.ArrayList;
import java.util.List;

public final class InstalledPackageCache {
    private long lastRefresh;
    /**
     * Built eagerly when the class loads, so AdSdkManager.getContext2() is read at that moment.
     */
    private static InstalledPackageCache instance = new InstalledPackageCache();
    private Context context;
    private PackageManager packageManager;
    private Object lock;
    private List<PackageInfo> packages;

    /**
     * Caches the package manager of the SDK context for refreshes; addPackage instead uses the
     * context it is given.
     */
    public InstalledPackageCache() {
        this.context = AdSdkManager.getContext2();
        this.packageManager = context.getPackageManager();
        this.lock = new Object();
     }

    public static synchronized InstalledPackageCache getInstance() {
        return instance;
    }

    /**
     * Returns an empty list when nothing is cached, and null if anything in the call throws. With
     * all false, a package is kept only if neither system flag is set: a user-installed app
     * passes, but an updated preinstalled one is dropped.
     */
    public final List<String> getPackageNames(boolean all) {
        List<String> packageNames = null;
        try {
            List<PackageInfo> localPackages = this.refreshPackages();
            synchronized (this.lock) {
                packageNames = new ArrayList();
                if (localPackages != null && localPackages.size() > 0) {
                    for (PackageInfo packageInfo : localPackages) {
                        boolean include;
                        if (all) {
                            include = true;
                        } else {
                            // without "all", only apps that are neither system nor updated system apps
                            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                            include = ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);
                        }
                        if (include) {
                            packageNames.add(packageInfo.packageName);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            packageNames = null;
        }
        return packageNames;
    }

    private List<PackageInfo> refreshPackages() {
        try {
            synchronized (this.lock) {
                // 10 * 60 * 1000L is 600,000 ms, so a list loaded at t=0 is reused until just
                // after t=600,000 and then reloaded. If getInstalledPackages throws, the old list
                // (or null) stays and lastRefresh is not updated, so the next call tries again.
                if (this.packages == null || (System.currentTimeMillis() - this.lastRefresh) > (10 * 60 * 1000L)) {
                    this.packages = packageManager.getInstalledPackages(0);
                    this.lastRefresh = System.currentTimeMillis();
                }
            }
        } catch (Throwable e) { }
        // The field is read outside the lock; getPackageNames walks the returned list under the
        // lock.
        return this.packages;
    }

    public final void removePackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (this.lock) {
                if (this.packages != null) {
                    // Only the first matching entry is removed, and null entries are skipped.
                    for (int i = 0; i < this.packages.size(); i++) {
                        PackageInfo info = this.packages.get(i);
                        if ((info != null) && packageName.equals(info.packageName)) {
                            this.packages.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only updates a list that is already loaded; while packages is null nothing happens.
     */
    public final void addPackage(String packageName, Context context) {
        if (!TextUtils.isEmpty(packageName) && context!=null) {
           int i = 0;
           PackageInfo info = null;
           try {
				synchronized (this.lock) {
				    if (this.packages != null) {
				    	// The lookup runs before the scan, so a name that is not installed throws
				    	// here and leaves the list untouched. Otherwise any existing entry is
				    	// removed and the fresh info is appended at the end.
				    	info =context.getPackageManager().getPackageInfo(packageName,
	                            0);
				        for (i = 0; i < this.packages.size(); i++) {
				            PackageInfo cached = this.packages.get(i);
				            if ((cached != null) && packageName.equals(cached.packageName)) {
				                this.packages.remove(i);
				                break;
				            }
				        }
				        this.packages.add(info);
				    }
				}
		   } catch (Throwable th) {
            }
        }
    }
}
