/*
 * Wraps a real PackageManager and forwards almost every call to it, while keeping one process-wide
 * cache of the installed package list and one of the installed application list. register stores a
 * Context and installs a broadcast receiver that marks both caches stale whenever a package is
 * added, removed or replaced; the no-argument constructor then takes its delegate from that
 * Context. getInstalledPackagesInternal and getInstalledApplicationsInternal refill the caches
 * under the class lock when they are empty or stale, and hand out copies. The helpers that split
 * packages into system and non-system, or turn them into names, counts and maps, all read through
 * those two methods. The plain getInstalledPackages and getInstalledApplications overrides throw,
 * and several calls added in later API levels are gated on Build.VERSION.SDK_INT, returning null,
 * false, zero or empty values on older devices.
 */
package com.cmcm.ad.utils;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Extends PackageManager so an instance can be handed to code that expects the platform type.
 * Because the class is concrete, every abstract member of PackageManager needs an override here.
 * Each override either forwards to delegate or answers locally without asking it.
 */
public class PackageManagerWrapper extends PackageManager {

    private static final boolean DEBUG = false;

    public static final String PACKAGE_MANAGER_UPDATE = "package_manager_update";

    private static final String TAG = "PackageManagerWrapper";
    /**
     * Makes register install the receiver at most once. unregister sets it back to false, so a
     * later register installs a fresh receiver and marks both caches dirty again.
     */
    private static boolean receiverRegistered = false;
    private static PackageChangeReceiver packageChangeReceiver;
    /**
     * Kept apart from context because unregisterReceiver must run on the Context that did the
     * registering. A later register call may replace context, but this field keeps the original
     * one until the receiver is removed.
     */
    private static Context receiverContext = null;
    /**
     * Per-instance record of caller-supplied invoke ids, trimmed to the 100 most recent. Although
     * the field belongs to the instance, it is only touched while holding the
     * PackageManagerWrapper.class lock.
     */
    private Queue<Integer> pendingInvokeIds = new LinkedList<Integer>();
    /**
     * Static, so it is shared by every instance. register sets it, and the no-argument constructor
     * reads it to obtain the delegate.
     */
    private static Context context = null;
    /**
     * The real manager that every forwarded call goes to. The constructors set it, and no other
     * code reassigns it.
     */
    private PackageManager delegate;
    /**
     * Static snapshots shared by all wrapper instances. They are filled lazily and only ever
     * returned to callers as copies, never as the shared list itself.
     */
    private static List<PackageInfo> cachedPackages = null;
    private static List<ApplicationInfo> cachedApplications = null;
    /**
     * Written without the class lock by the receiver and by setPackagesDirty; volatile makes that
     * write visible to the next reader that takes the lock. A true value forces the next flags-0
     * read to reload from the delegate.
     */
    private static volatile boolean packagesDirty = false;
    private static volatile boolean applicationsDirty = false;

    /**
     * Lets callers force a reload of the package cache, or cancel one. It leaves applicationsDirty
     * unchanged, so the application cache reloads only when that flag is set, when it is empty, or
     * when a broadcast arrives.
     */
    public static void setPackagesDirty(boolean isPackageDirty) {
        packagesDirty = isPackageDirty;
    }

    /**
     * Synchronized on the class, the same lock the cache reads use. context is replaced on every
     * call, but the receiver is registered only on the first call at start-up or after unregister.
     * Registering marks both caches dirty, so the first read afterwards reloads from the delegate
     * instead of serving a snapshot taken while no receiver was listening.
     */
    public static synchronized void register(Context ctx) {
        context = ctx;
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a data URI with the package scheme. An IntentFilter without
            // this scheme would match none of them, and the receiver would never fire.
            filter.addDataScheme("package");
            packageChangeReceiver = new PackageChangeReceiver();
            context.registerReceiver(packageChangeReceiver, filter);
            receiverContext = context;
            receiverRegistered = true;
            packagesDirty = true;
            applicationsDirty = true;
        }
    }

    /**
     * Removes the receiver from receiverContext, not from context, so it comes off the Context it
     * was registered on; if none is registered it does nothing. Afterwards broadcasts no longer
     * invalidate the caches, so only setPackagesDirty or an empty cache triggers a reload.
     */
    public static void unregister() {
        if (receiverRegistered) {
            receiverContext.unregisterReceiver(packageChangeReceiver);
            receiverRegistered = false;
        }
    }

    // Marks the package caches stale whenever a package is added, removed or replaced.
    private static class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sets the flags; the reload happens lazily on the next Internal read. The
            // broadcast callback therefore makes no package queries itself.
            packagesDirty = true;
            applicationsDirty = true;
        }
    }

    /**
     * Reads the static context, so register must have been called before this constructor is used.
     */
    public PackageManagerWrapper() {
        delegate = context.getPackageManager();
    }

    /**
     * Wraps the given manager instead of the one from register's Context. This path works without
     * register, but then no receiver marks the caches stale. After the first fill they reload only
     * through setPackagesDirty or when the cache is empty.
     */
    public PackageManagerWrapper(PackageManager pkgManager) {
        super();

        if (delegate == null) {
            delegate = pkgManager;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // equals, hashCode and toString all answer for the delegate. A wrapper hashes and prints
        // as its delegate does, and equals compares obj against the delegate rather than against
        // this wrapper.
        return delegate.equals(obj);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags)
            throws NameNotFoundException {
        // Takes the class lock, so this lookup waits while a cache refill is running and the two
        // never overlap. The other single-package lookups do not take the lock.
        synchronized (PackageManagerWrapper.class) {
            return delegate.getPackageInfo(packageName, flags);
        }
    }


    /**
     * 8.0 adapter: returns null below API 26.
     */
    @Override
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return delegate.getPackageInfo(versionedPackage, flags);
        } else {
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public String[] currentToCanonicalPackageNames(String[] names) {
        return delegate.currentToCanonicalPackageNames(names);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public String[] canonicalToCurrentPackageNames(String[] names) {
        return delegate.canonicalToCurrentPackageNames(names);
    }

    @Override
    public PermissionInfo getPermissionInfo(String name, int flags)
            throws NameNotFoundException {
        // Permission lookups forward unchanged, and a NameNotFoundException from the delegate
        // reaches the caller. This differs from the list queries further down, which turn failures
        // into empty lists.
        return delegate.getPermissionInfo(name, flags);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String group, int flags)
            throws NameNotFoundException {
        return delegate.queryPermissionsByGroup(group, flags);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags)
            throws NameNotFoundException {
        return delegate.getPermissionGroupInfo(name, flags);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return delegate.getAllPermissionGroups(flags);
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        // Component info lookups forward the ComponentName and flags as given. An unknown
        // component surfaces as the delegate's NameNotFoundException.
        return delegate.getActivityInfo(className, flags);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getReceiverInfo(className, flags);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getServiceInfo(className, flags);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public ProviderInfo getProviderInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getProviderInfo(className, flags);
    }

    /**
     * Reads the providers array from a GET_PROVIDERS lookup made straight on the delegate, without
     * the class lock. Any exception, including NameNotFoundException for an unknown package, is
     * printed and turned into a null return.
     */
    public ProviderInfo[] getProvidersOfPackage(String pkgName) {
        ProviderInfo[] result = null;
        try {
            result = delegate.getPackageInfo(pkgName, GET_PROVIDERS).providers;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int checkPermission(String permName, String pkgName) {
        return delegate.checkPermission(permName, pkgName);
    }

    @Override
    public boolean addPermission(PermissionInfo info) {
        // Permission writes pass straight to the delegate; the wrapper keeps no permission state
        // of its own.
        return delegate.addPermission(info);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public boolean addPermissionAsync(PermissionInfo info) {
        return delegate.addPermissionAsync(info);
    }

    @Override
    public void removePermission(String name) {
        delegate.removePermission(name);
    }

    @Override
    public int checkSignatures(String pkg1, String pkg2) {
        // Both signature checks forward as given, so the result codes are the delegate's own.
        return delegate.checkSignatures(pkg1, pkg2);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return delegate.checkSignatures(uid1, uid2);
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        return delegate.getPackagesForUid(uid);
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return delegate.getSystemSharedLibraryNames();
    }

    @NonNull
    @Override
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return delegate.getSharedLibraries(flags);
        } else {
            return null;
        }

    }

    @Nullable
    @Override
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return delegate.getChangedPackages(sequenceNumber);
        } else {
            return null;
        }
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return delegate.getSystemAvailableFeatures();
    }

    @Override
    public boolean hasSystemFeature(String name) {
        return delegate.hasSystemFeature(name);
    }

    @Override
    public boolean hasSystemFeature(String name, int version) {
        // Below API 24 the versioned feature check answers false without asking the delegate, even
        // if the feature exists at some version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return delegate.hasSystemFeature(name, version);
        } else {
            return false;
        }
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        // Single-result resolve calls are not wrapped in try/catch, unlike the query methods
        // around them, so delegate failures reach the caller.
        return delegate.resolveActivity(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        List<ResolveInfo> resolveInfos;
        try {
            // Catches any Throwable, errors included, and substitutes a new empty list. Callers
            // can iterate the result without a failure check, but they cannot tell "no matches"
            // apart from "query failed".
            resolveInfos = delegate.queryIntentActivities(intent, flags);
        } catch (Throwable e) {
            resolveInfos = new ArrayList<ResolveInfo>();
        }

        return resolveInfos;
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        List<ResolveInfo> resolveInfos;
        try {
            // Same Throwable-to-empty-list fallback as queryIntentActivities.
            resolveInfos = delegate.queryIntentActivityOptions(caller, specifics, intent, flags);
        } catch (Throwable e) {
            resolveInfos = new ArrayList<ResolveInfo>();
        }
        return resolveInfos;
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        List<ResolveInfo> result;
        try {
            // Same fallback again: any failure in the receiver query yields an empty, modifiable
            // list.
            result = delegate.queryBroadcastReceivers(intent, flags);
        } catch (Throwable e) {
            result = new ArrayList<ResolveInfo>();
        }

        return result;
    }

    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        return delegate.resolveService(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        List<ResolveInfo> result;
        try {
            // Service queries use the same fallback, while resolveService above does not catch
            // failures.
            result = delegate.queryIntentServices(intent, flags);
        } catch (Throwable e) {
            result = new ArrayList<ResolveInfo>();
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        // Unlike the neighbouring queries, this content-provider query has no catch, so failures
        // propagate.
        return delegate.queryIntentContentProviders(intent, flags);
    }

    @Override
    public ProviderInfo resolveContentProvider(String name, int flags) {
        return delegate.resolveContentProvider(name, flags);
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        List<ProviderInfo> result;
        try {
            // The provider query by process and uid also falls back to an empty list on any
            // Throwable.
            result = delegate.queryContentProviders(processName, uid, flags);
        } catch (Throwable e) {
            result = new ArrayList<ProviderInfo>();
        }
        return result;
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        // Instrumentation queries forward with no catch.
        return delegate.queryInstrumentation(targetPackage, flags);
    }

    @Override
    public Drawable getActivityIcon(ComponentName className) throws NameNotFoundException {
        return delegate.getActivityIcon(className);
    }

    @Override
    public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
        return delegate.getActivityIcon(intent);
    }

    @Override
    public Drawable getActivityBanner(ComponentName className) throws NameNotFoundException {
        // Below API 20 (KITKAT_WATCH) the banner lookup returns null without calling the delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return delegate.getActivityBanner(className);
        } else {
            return null;
        }

    }

    @Override
    public Drawable getActivityBanner(Intent intent) throws NameNotFoundException {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public Drawable getActivityLogo(ComponentName className) throws NameNotFoundException {
        return delegate.getActivityLogo(className);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
        return delegate.getActivityLogo(intent);
    }

    @Override
    public CharSequence getText(String packageName, int resid, ApplicationInfo applicationInfo) {
        // Resource and text loading forward as given, and each ApplicationInfo argument is passed
        // through untouched.
        return delegate.getText(packageName, resid, applicationInfo);
    }

    @Override
    public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo applicationInfo) {
        return delegate.getXml(packageName, resid, applicationInfo);
    }

    @Override
    public Resources getResourcesForActivity(ComponentName activityName) throws NameNotFoundException {
        return delegate.getResourcesForActivity(activityName);
    }

    @Override
    public Resources getResourcesForApplication(ApplicationInfo app) throws NameNotFoundException {
        return delegate.getResourcesForApplication(app);
    }

    @Override
    public Resources getResourcesForApplication(String appPackageName) throws NameNotFoundException {
        return delegate.getResourcesForApplication(appPackageName);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        delegate.verifyPendingInstall(id, verificationCode);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        delegate.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    public void addPackageToPreferred(String packageName) {
        delegate.addPackageToPreferred(packageName);
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
        delegate.removePackageFromPreferred(packageName);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        List<PackageInfo> preferredPackages;
        try {
            // Preferred packages use the Throwable-to-empty-list fallback, like the query methods.
            preferredPackages = delegate.getPreferredPackages(flags);
        } catch (Throwable e) {
            preferredPackages = new ArrayList<PackageInfo>();
        }

        return preferredPackages;
    }

    @Override
    public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        // Preferred-activity writes are forwarded; nothing here caches or mirrors them.
        delegate.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {
        delegate.clearPackagePreferredActivities(packageName);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        delegate.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        // Launch intent lookup forwards directly; the package caches are not consulted.
        return delegate.getLaunchIntentForPackage(packageName);
    }

    @Override
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return null;
    }

    @Override
    public int[] getPackageGids(String packageName) throws NameNotFoundException {
        return delegate.getPackageGids(packageName);
    }

    @Override
    public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Below API 24 this returns an empty array instead of calling the delegate, and it
            // never throws NameNotFoundException there.
            return delegate.getPackageGids(packageName, flags);
        } else {
            return new int[0];

        }
    }

    @Override
    public int getPackageUid(String packageName, int flags) throws NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Below API 24 this returns 0 without any lookup, whatever the package name.
            return delegate.getPackageUid(packageName, flags);
        } else {
            return 0;

        }
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException {
        // Always asks the delegate, even when the application cache already holds this package.
        // Results can therefore be newer than the cached lists.
        return delegate.getApplicationInfo(packageName, flags);
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        // Always throws. Installed-package lists are served only through
        // getInstalledPackagesInternal, which takes an invoke id and applies the cache. Code that
        // receives this wrapper as a plain PackageManager and calls this method gets a
        // RuntimeException.
        throw new RuntimeException("Please use getInstalledPackages(int flags, int invokeId) instead!");
    }

    /**
     * Records invokeId, then serves flags 0 and 8192 (GET_UNINSTALLED_PACKAGES) from the shared
     * cache and sends any other flags straight to the delegate without caching. The cached path
     * always returns a fresh copy. When a refill fails, it returns a copy of the last snapshot, or
     * an empty list if there is none.
     */
    public List<PackageInfo> getInstalledPackagesInternal(int flags, int invokeId) {
        synchronized (PackageManagerWrapper.class) {
            // Offer, then trim. The 101st id makes the size 101, so the oldest id is polled and
            // the queue keeps the latest 100.
            pendingInvokeIds.offer(invokeId);
            if (pendingInvokeIds.size() > 100) {
                pendingInvokeIds.poll();
            }
        }
        List<PackageInfo> packages = null;
        try {
            // The lock is released after recording the id and taken again here. Another thread may
            // refill or mark the cache in between.
            synchronized (PackageManagerWrapper.class) {
                // Both flag values load with flags 0, so a call with 8192 gets the same cached
                // list as a call with 0, not a delegate query made with 8192. A combined value
                // such as 8192 | GET_ACTIVITIES (8193) is not equal to either, so it falls to the
                // uncached branch.
                if (flags == 0 || flags == 8192 /*GET_UNINSTALLED_PACKAGES*/) {
                    // Reloads when the cache was never filled, when the last load came back empty,
                    // or after a dirty mark. An empty result is never kept as a valid snapshot, so
                    // it is queried again on the next call.
                    if (cachedPackages == null || cachedPackages.size() == 0 || packagesDirty) {
                        // The new list is assigned before addAll. If the delegate throws,
                        // cachedPackages stays empty and packagesDirty stays set, so the catch
                        // returns an empty list, the previous snapshot is gone, and the next call
                        // retries.
                        cachedPackages = new ArrayList<PackageInfo>();
                        cachedPackages.addAll(delegate.getInstalledPackages(0));
                        // Cleared only after a load that did not throw.
                        packagesDirty = false;
                    }
                    // Callers get a shallow copy. Sorting or removing from it never changes the
                    // shared cache, but the PackageInfo objects themselves are the cached
                    // instances.
                    packages = new ArrayList<PackageInfo>(cachedPackages);
                } else {
                    // Other flags return the delegate's own list, still under the class lock, and
                    // the cache is left untouched.
                    packages = delegate.getInstalledPackages(flags);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // The catch always yields a list, either a copy of a non-empty snapshot or an empty
            // ArrayList.
            if (cachedPackages != null && cachedPackages.size() > 0) {
                packages = new ArrayList<PackageInfo>(
                        cachedPackages);
            } else {
                packages = new ArrayList<PackageInfo>();
            }
        }
        return packages;
    }

    /**
     * Keeps packages whose application has neither FLAG_SYSTEM (0x1) nor FLAG_UPDATED_SYSTEM_APP
     * (0x80) set. For example, flags 0x1 are excluded, 0x80 are excluded, and 0x0 are kept, so an
     * updated system app does not count as a user package. Null entries, and entries with a null
     * applicationInfo, are dropped.
     */
    public List<PackageInfo> getNonSystemPackages(int invokeId) {
        List<PackageInfo> allPkgs = getInstalledPackagesInternal(0, invokeId);

        List<PackageInfo> result = new ArrayList<PackageInfo>();
        for (PackageInfo pkg : allPkgs) {
            if (pkg != null && pkg.applicationInfo != null) {
                if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {//FLAG_UPDATED_SYSTEM_APP is true,then the system app has updated.
                        result.add(pkg);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Applies the same two-bit test as getNonSystemPackages in one condition and returns package
     * names in cache order.
     */
    public List<String> getNonSystemPackageNames(int invokeId) {
        List<PackageInfo> allPkgInfos = getInstalledPackagesInternal(0, invokeId);

        List<String> result = new ArrayList<String>();
        for (PackageInfo pkginfo : allPkgInfos) {
            if (pkginfo != null && pkginfo.applicationInfo != null) {
                if ((pkginfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && (pkginfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    result.add(pkginfo.packageName);
                }
            }
        }
        return result;
    }

    /**
     * Keeps entries with either bit set, the complement of getNonSystemPackages. Every entry that
     * has an applicationInfo lands in exactly one of the two lists, and entries without one land
     * in neither.
     */
    public List<PackageInfo> getSystemPackages(int invokeId) {
        List<PackageInfo> allPkgs = getInstalledPackagesInternal(0, invokeId);

        List<PackageInfo> result = new ArrayList<PackageInfo>();
        for (PackageInfo pkg : allPkgs) {
            if (pkg != null && pkg.applicationInfo != null) {
                if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    result.add(pkg);
                } else if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {//FLAG_UPDATED_SYSTEM_APP is true,then the system app has updated.
                    result.add(pkg);
                }
            }
        }
        return result;
    }

    /**
     * Counts the names from getInstalledPackageNames, so it reads the application cache rather
     * than the package cache. When that list is empty, it counts distinct packages with a MAIN
     * activity instead.
     */
    public int getPackageCount(int invokeId) {
        List<String> pkgNames = getInstalledPackageNames(invokeId);
        return (pkgNames != null) ? pkgNames.size() : 0;
    }

    /**
     * Takes names from the cached application list in its order. Only when that yields nothing
     * does it fall back to the activity query below.
     */
    public List<String> getInstalledPackageNames(int invokeId) {
        List<ApplicationInfo> allApks = getInstalledApplicationsInternal(0, invokeId);
        List<String> result = new ArrayList<String>();

        Iterator<ApplicationInfo> iterator = allApks.iterator();
        while (iterator.hasNext()) {
            result.add(iterator.next().packageName);
        }

        // Fall back to packages with a MAIN activity when the application list is empty.
        if (result.size() == 0) {
            // The set drops repeats, since one package can declare several MAIN activities.
            // HashSet iteration order is not defined, so names from this branch come in no fixed
            // order.
            Set<String> pkgNames = new HashSet<String>();
            // ACTION_MAIN with no category is matched by any activity that declares MAIN, not only
            // by launcher entries.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Goes through this class's queryIntentActivities, so a failing query gives an empty
            // list and the method returns an empty result instead of throwing.
            List<ResolveInfo> allLauncherPkgs = queryIntentActivities(intent, 0);
            for (ResolveInfo launcherPkg : allLauncherPkgs) {
                if (launcherPkg != null && launcherPkg.activityInfo != null && !TextUtils.isEmpty(launcherPkg.activityInfo.packageName)) {
                    pkgNames.add(launcherPkg.activityInfo.packageName);
                }
            }
            result.addAll(pkgNames);
        }
        return result;

    }

    public List<String> getUserPackageNames(int invokeId) {
        // Converts getNonSystemPackages to names; it reads the same package cache and applies the
        // same exclusion of updated system apps.
        List<PackageInfo> pkgs = getNonSystemPackages(invokeId);
        List<String> result = new ArrayList<String>();
        Iterator<PackageInfo> iterator = pkgs.iterator();
        while (iterator.hasNext()) {
            result.add(iterator.next().packageName);
        }
        return result;
    }

    public List<String> getSystemPackageNames(int invokeId) {
        // Names of packages with either system bit, in cache order, taken from getSystemPackages.
        List<PackageInfo> pkgs = getSystemPackages(invokeId);
        List<String> result = new ArrayList<String>();
        Iterator<PackageInfo> iterator = pkgs.iterator();
        while (iterator.hasNext()) {
            result.add(iterator.next().packageName);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return delegate.getPackagesHoldingPermissions(permissions, flags);
    }

    @Override
    public String getNameForUid(int uid) {
        return delegate.getNameForUid(uid);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        // Throws for the same reason as getInstalledPackages; applications are served only through
        // getInstalledApplicationsInternal.
        throw new RuntimeException("Please use getInstalledApplications(int flags, int invokeId) instead!");
    }

    @Override
    public boolean isInstantApp() {
        // The instant-app members below API 26 answer locally. The checks return false, the cookie
        // size returns 0, the cookie returns an empty array, and the clear and update calls do
        // nothing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? delegate.isInstantApp() : false;
    }

    @Override
    public boolean isInstantApp(String packageName) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? delegate.isInstantApp(packageName) : false;
    }

    @Override
    public int getInstantAppCookieMaxBytes() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? delegate.getInstantAppCookieMaxBytes() : 0;
    }

    @NonNull
    @Override
    public byte[] getInstantAppCookie() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? delegate.getInstantAppCookie() : new byte[0];
    }

    @Override
    public void clearInstantAppCookie() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            delegate.clearInstantAppCookie();
        }
    }

    @Override
    public void updateInstantAppCookie(@Nullable byte[] cookie) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            delegate.updateInstantAppCookie(cookie);
        }
    }

    /**
     * Uses the same flag rule as the package method: 0 and 8192 go through the cache, and anything
     * else goes to the delegate uncached. A refill builds the list from
     * getInstalledPackagesInternal by taking each package's applicationInfo, so both caches come
     * from one package snapshot. Only when that list is empty does it ask the delegate for
     * applications directly.
     */
    public List<ApplicationInfo> getInstalledApplicationsInternal(int flags, int invokeId) {
        List<ApplicationInfo> applications;
        try {
            // The nested package call takes the same class lock again. Java monitors are
            // reentrant, so this thread does not block on itself.
            synchronized (PackageManagerWrapper.class) {
                if (flags == 0 || flags == 8192 /*GET_UNINSTALLED_PACKAGES*/) {
                    if (cachedApplications == null || cachedApplications.size() == 0 || applicationsDirty) {
                        cachedApplications = new ArrayList<ApplicationInfo>();
                        // This call records invokeId itself, which is why only the cache-hit
                        // branch below records it. With flags 8192 it still returns the package
                        // cache that was loaded with flags 0.
                        List<PackageInfo> packages = getInstalledPackagesInternal(flags, invokeId);
                        if (packages != null && packages.size() > 0) {
                            for (PackageInfo info : packages) {
                                // Each applicationInfo is added as it is, so a package without one
                                // puts a null entry into the cache.
                                cachedApplications.add(info.applicationInfo);
                            }
                        } else {
                            // Reached only when the package path returned nothing. If this query
                            // throws, cachedApplications is already the new empty list, so the
                            // catch returns an empty list and applicationsDirty keeps its old
                            // value.
                            cachedApplications.addAll(delegate.getInstalledApplications(0));
                        }
                        // Cleared only after the list is built; a later broadcast or register sets
                        // it again.
                        applicationsDirty = false;
                    } else {
                        // On a cache hit the id is recorded here, using the same offer-then-trim
                        // rule that keeps at most 100 ids.
                        pendingInvokeIds.offer(invokeId);
                        if (pendingInvokeIds.size() > 100) {
                            pendingInvokeIds.poll();
                        }
                    }
                    // Returns a shallow copy, so callers cannot change the shared list, though the
                    // ApplicationInfo objects are shared.
                    applications = new ArrayList<ApplicationInfo>(cachedApplications);
                } else {
                    // Non-cache flags get the delegate's list directly, inside the lock.
                    applications = delegate.getInstalledApplications(flags);
                }
            }
        } catch (Throwable e) {
            // Falls back to a copy of a non-empty snapshot, or else an empty list; unlike the
            // package method it prints nothing.
            if (cachedApplications != null && cachedApplications.size() > 0) {
                applications = new ArrayList<ApplicationInfo>(cachedApplications);
            } else {
                applications = new ArrayList<ApplicationInfo>();
            }
        }
        return applications;
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName className, int flags) throws NameNotFoundException {
        return delegate.getInstrumentationInfo(className, flags);
    }

    @Override
    public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo) {
        return delegate.getDrawable(packageName, resid, appInfo);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return delegate.getDefaultActivityIcon();
    }

    @Override
    public Drawable getApplicationIcon(ApplicationInfo info) {
        // Icon and label loads forward; the wrapper does not cache drawables or text.
        return delegate.getApplicationIcon(info);
    }

    @Override
    public Drawable getApplicationIcon(String packageName) throws NameNotFoundException {
        return delegate.getApplicationIcon(packageName);
    }

    @Override
    public Drawable getApplicationBanner(ApplicationInfo info) {
        return null;
    }

    @Override
    public Drawable getApplicationBanner(String packageName) throws NameNotFoundException {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public Drawable getApplicationLogo(ApplicationInfo info) {
        return delegate.getApplicationLogo(info);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public Drawable getApplicationLogo(String packageName) throws NameNotFoundException {
        return delegate.getApplicationLogo(packageName);
    }

    @Override
    public Drawable getUserBadgedIcon(Drawable icon, UserHandle user) {
        return null;
    }

    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle user, Rect badgeLocation, int badgeDensity) {
        return null;
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
        return null;
    }

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo info) {
        // Label lookup forwards the ApplicationInfo as given, which can be an entry taken from the
        // cached lists.
        return delegate.getApplicationLabel(info);
    }

    @Override
    public PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        return delegate.getPackageArchiveInfo(archiveFilePath, flags);
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        return delegate.getInstallerPackageName(packageName);
    }

    @Override
    public int getPreferredActivities(List<IntentFilter> filters, List<ComponentName> activities, String packageName) {
        return delegate.getPreferredActivities(filters, activities, packageName);
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        // Enable and disable changes forward but leave both dirty flags alone. The cached lists
        // reflect them only after some other event marks the caches stale.
        delegate.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return delegate.getComponentEnabledSetting(componentName);
    }

    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
        delegate.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return delegate.getApplicationEnabledSetting(packageName);
    }

    @Override
    public boolean isSafeMode() {
        return delegate.isSafeMode();
    }

    @Override
    public void setApplicationCategoryHint(@NonNull String packageName, int categoryHint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            delegate.setApplicationCategoryHint(packageName, categoryHint);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public PackageInstaller getPackageInstaller() {
        // Returns the delegate's installer; sessions opened on it do not pass through this
        // wrapper.
        return delegate.getPackageInstaller();
    }

    @Override
    public boolean canRequestPackageInstalls() {
        // Below API 26 this reports false without asking the delegate.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? delegate.canRequestPackageInstalls() : false;
    }

    /**
     * Uses this class's getApplicationInfo rather than the cache, so it reflects the delegate's
     * current answer. An updated system app counts as system, matching getSystemPackages. An
     * unknown package raises NameNotFoundException, which is caught, printed and reported as
     * false.
     */
    public boolean isSystemPackage(String packageName) {
        boolean isSystemPackage = false;
        try {
            ApplicationInfo appInfo = getApplicationInfo(packageName, 0);
            if (appInfo != null) {
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    isSystemPackage = true;
                } else if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {//FLAG_UPDATED_SYSTEM_APP is true,then the system app has updated.
                    isSystemPackage = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSystemPackage;
    }

    /**
     * Reads the int versionCode from a flags-0 lookup made directly on the delegate. Any
     * exception, including an unknown package, is printed and returns 0, so a 0 result also stands
     * for failure.
     */
    public int getVersionCode(String packageName) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = delegate.getPackageInfo(packageName, 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Keys non-system packages by package name. Returns null, not an empty map, when there are
     * none. Null entries and empty names are skipped, and if two entries share a name the later
     * one in list order wins.
     */
    public Map<String, PackageInfo> getPackageMap(int invokeId) {
        List<PackageInfo> infolist = getNonSystemPackages(invokeId);
        Map<String, PackageInfo> infomap = null;

        if (null != infolist && !infolist.isEmpty()) {
            infomap = new HashMap<String, PackageInfo>(infolist.size());
            for (PackageInfo info : infolist) {
                if (null != info) {
                    String pkg = info.packageName;
                    if (!TextUtils.isEmpty(pkg)) {
                        infomap.put(pkg, info);
                    }
                }
            }
        }
        return infomap;
    }

    @Override
    public boolean isPermissionRevokedByPolicy(String permName, String packageName) {
        // Below API 23 the policy check is answered false without asking the delegate.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? delegate.isPermissionRevokedByPolicy(permName, packageName) : false;
    }

    // Members PackageManager gained in later Android versions, passed to the real manager.

    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(java.lang.String arg0, int arg1, int arg2) throws android.content.pm.PackageManager.NameNotFoundException {
        // Unlike the gated methods above, everything in this block forwards with no SDK_INT check
        // and no catch. Any exception or error from the delegate reaches the caller unchanged.
        return delegate.getPackageInfoAsUser(arg0, arg1, arg2);
    }

    @Override
    public android.content.Intent getCarLaunchIntentForPackage(java.lang.String arg0) {
        return delegate.getCarLaunchIntentForPackage(arg0);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String arg0, int arg1) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageUidAsUser(arg0, arg1);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String arg0, int arg1, int arg2) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageUidAsUser(arg0, arg1, arg2);
    }

    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return delegate.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return delegate.isWirelessConsentModeEnabled();
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(java.lang.String arg0, int arg1, int arg2) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getApplicationInfoAsUser(arg0, arg1, arg2);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int arg0, int arg1) {
        // These per-user list calls go straight to the delegate and bypass the shared caches and
        // invoke-id record entirely.
        return delegate.getInstalledPackagesAsUser(arg0, arg1);
    }

    @Override
    public void grantRuntimePermission(java.lang.String arg0, java.lang.String arg1, android.os.UserHandle arg2) {
        delegate.grantRuntimePermission(arg0, arg1, arg2);
    }

    @Override
    public void revokeRuntimePermission(java.lang.String arg0, java.lang.String arg1, android.os.UserHandle arg2) {
        delegate.revokeRuntimePermission(arg0, arg1, arg2);
    }

    @Override
    public int getPermissionFlags(java.lang.String arg0, java.lang.String arg1, android.os.UserHandle arg2) {
        return delegate.getPermissionFlags(arg0, arg1, arg2);
    }

    @Override
    public void updatePermissionFlags(java.lang.String arg0, java.lang.String arg1, int arg2, int arg3, android.os.UserHandle arg4) {
        delegate.updatePermissionFlags(arg0, arg1, arg2, arg3, arg4);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(java.lang.String arg0) {
        return delegate.shouldShowRequestPermissionRationale(arg0);
    }

    @Override
    public java.lang.String[] getNamesForUids(int[] arg0) {
        return delegate.getNamesForUids(arg0);
    }

    @Override
    public int getUidForSharedUser(java.lang.String arg0) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getUidForSharedUser(arg0);
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int arg0, int arg1) {
        return delegate.getInstalledApplicationsAsUser(arg0, arg1);
    }

    @Override
    public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() {
        return delegate.getInstantApps();
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(java.lang.String arg0) {
        return delegate.getInstantAppIcon(arg0);
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        // Forwards directly, while getInstantAppCookieMaxBytes and updateInstantAppCookie above
        // are gated on API 26.
        return delegate.getInstantAppCookieMaxSize();
    }

    @Override
    public boolean setInstantAppCookie(byte[] arg0) {
        return delegate.setInstantAppCookie(arg0);
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int arg0, int arg1) {
        return delegate.getSharedLibrariesAsUser(arg0, arg1);
    }

    @Override
    public java.lang.String getServicesSystemSharedLibraryPackageName() {
        return delegate.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public java.lang.String getSharedSystemSharedLibraryPackageName() {
        return delegate.getSharedSystemSharedLibraryPackageName();
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent arg0, int arg1, int arg2) {
        return delegate.resolveActivityAsUser(arg0, arg1, arg2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent arg0, int arg1, int arg2) {
        // The per-user queries return the delegate's list unchanged, without the empty-list
        // fallback that queryIntentActivities applies.
        return delegate.queryIntentActivitiesAsUser(arg0, arg1, arg2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent arg0, int arg1, int arg2) {
        return delegate.queryBroadcastReceiversAsUser(arg0, arg1, arg2);
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent arg0, int arg1, int arg2) {
        return delegate.resolveServiceAsUser(arg0, arg1, arg2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent arg0, int arg1, int arg2) {
        return delegate.queryIntentServicesAsUser(arg0, arg1, arg2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent arg0, int arg1, int arg2) {
        return delegate.queryIntentContentProvidersAsUser(arg0, arg1, arg2);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(java.lang.String arg0, int arg1, int arg2) {
        return delegate.resolveContentProviderAsUser(arg0, arg1, arg2);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensity(android.os.UserHandle arg0, int arg1) {
        return delegate.getUserBadgeForDensity(arg0, arg1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle arg0, int arg1) {
        return delegate.getUserBadgeForDensityNoBackground(arg0, arg1);
    }

    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(java.lang.String arg0, int arg1) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getResourcesForApplicationAsUser(arg0, arg1);
    }

    @Override
    public int installExistingPackage(java.lang.String arg0) throws android.content.pm.PackageManager.NameNotFoundException {
        // NameNotFoundException from the delegate passes through to the caller.
        return delegate.installExistingPackage(arg0);
    }

    @Override
    public int installExistingPackage(java.lang.String arg0, int arg1) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.installExistingPackage(arg0, arg1);
    }

    @Override
    public int installExistingPackageAsUser(java.lang.String arg0, int arg1) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.installExistingPackageAsUser(arg0, arg1);
    }

    @Override
    public void verifyIntentFilter(int arg0, int arg1, java.util.List<java.lang.String> arg2) {
        delegate.verifyIntentFilter(arg0, arg1, arg2);
    }

    @Override
    public int getIntentVerificationStatusAsUser(java.lang.String arg0, int arg1) {
        return delegate.getIntentVerificationStatusAsUser(arg0, arg1);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(java.lang.String arg0, int arg1, int arg2) {
        return delegate.updateIntentVerificationStatusAsUser(arg0, arg1, arg2);
    }

    @Override
    public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(java.lang.String arg0) {
        return delegate.getIntentFilterVerifications(arg0);
    }

    @Override
    public java.util.List<android.content.IntentFilter> getAllIntentFilters(java.lang.String arg0) {
        return delegate.getAllIntentFilters(arg0);
    }

    @Override
    public java.lang.String getDefaultBrowserPackageNameAsUser(int arg0) {
        return delegate.getDefaultBrowserPackageNameAsUser(arg0);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(java.lang.String arg0, int arg1) {
        return delegate.setDefaultBrowserPackageNameAsUser(arg0, arg1);
    }

    @Override
    public void setUpdateAvailable(java.lang.String arg0, boolean arg1) {
        delegate.setUpdateAvailable(arg0, arg1);
    }

    @Override
    public void deletePackage(java.lang.String arg0, android.content.pm.IPackageDeleteObserver arg1, int arg2) {
        // Observers are handed to the delegate as given. These calls leave packagesDirty and
        // applicationsDirty alone, so after a removal the cache refreshes only when the receiver
        // or setPackagesDirty marks it.
        delegate.deletePackage(arg0, arg1, arg2);
    }

    @Override
    public void deletePackageAsUser(java.lang.String arg0, android.content.pm.IPackageDeleteObserver arg1, int arg2, int arg3) {
        delegate.deletePackageAsUser(arg0, arg1, arg2, arg3);
    }

    @Override
    public void clearApplicationUserData(java.lang.String arg0, android.content.pm.IPackageDataObserver arg1) {
        delegate.clearApplicationUserData(arg0, arg1);
    }

    @Override
    public void deleteApplicationCacheFiles(java.lang.String arg0, android.content.pm.IPackageDataObserver arg1) {
        // Cache and storage clearing forward with their observers; the wrapper's package caches
        // are unaffected.
        delegate.deleteApplicationCacheFiles(arg0, arg1);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(java.lang.String arg0, int arg1, android.content.pm.IPackageDataObserver arg2) {
        delegate.deleteApplicationCacheFilesAsUser(arg0, arg1, arg2);
    }

    @Override
    public void freeStorageAndNotify(java.lang.String arg0, long arg1, android.content.pm.IPackageDataObserver arg2) {
        delegate.freeStorageAndNotify(arg0, arg1, arg2);
    }

    @Override
    public void freeStorage(java.lang.String arg0, long arg1, android.content.IntentSender arg2) {
        delegate.freeStorage(arg0, arg1, arg2);
    }

    @Override
    public void getPackageSizeInfoAsUser(java.lang.String arg0, int arg1, android.content.pm.IPackageStatsObserver arg2) {
        delegate.getPackageSizeInfoAsUser(arg0, arg1, arg2);
    }

    @Override
    public void replacePreferredActivity(android.content.IntentFilter arg0, int arg1, android.content.ComponentName[] arg2, android.content.ComponentName arg3) {
        // Replaces preferred activities through the delegate, like addPreferredActivity above.
        delegate.replacePreferredActivity(arg0, arg1, arg2, arg3);
    }

    @Override
    public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> arg0) {
        return delegate.getHomeActivities(arg0);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int arg0) {
        delegate.flushPackageRestrictionsAsUser(arg0);
    }

    @Override
    public boolean setApplicationHiddenSettingAsUser(java.lang.String arg0, boolean arg1, android.os.UserHandle arg2) {
        // Hiding an application here does not mark the caches dirty, so cached lists keep the
        // package until a reload.
        return delegate.setApplicationHiddenSettingAsUser(arg0, arg1, arg2);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(java.lang.String arg0, android.os.UserHandle arg1) {
        return delegate.getApplicationHiddenSettingAsUser(arg0, arg1);
    }

    @Override
    public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener arg0) {
        delegate.addOnPermissionsChangeListener(arg0);
    }

    @Override
    public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener arg0) {
        delegate.removeOnPermissionsChangeListener(arg0);
    }

    @Override
    public android.content.pm.KeySet getKeySetByAlias(java.lang.String arg0, java.lang.String arg1) {
        return delegate.getKeySetByAlias(arg0, arg1);
    }

    @Override
    public android.content.pm.KeySet getSigningKeySet(java.lang.String arg0) {
        return delegate.getSigningKeySet(arg0);
    }

    @Override
    public boolean isSignedBy(java.lang.String arg0, android.content.pm.KeySet arg1) {
        return delegate.isSignedBy(arg0, arg1);
    }

    @Override
    public boolean isSignedByExactly(java.lang.String arg0, android.content.pm.KeySet arg1) {
        return delegate.isSignedByExactly(arg0, arg1);
    }

    @Override
    public boolean isPackageSuspendedForUser(java.lang.String arg0, int arg1) {
        return delegate.isPackageSuspendedForUser(arg0, arg1);
    }

    @Override
    public int getMoveStatus(int arg0) {
        return delegate.getMoveStatus(arg0);
    }

    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback arg0, android.os.Handler arg1) {
        // The callback and Handler are passed together to the delegate, and the wrapper keeps no
        // reference to either.
        delegate.registerMoveCallback(arg0, arg1);
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback arg0) {
        delegate.unregisterMoveCallback(arg0);
    }

    @Override
    public int movePackage(java.lang.String arg0, android.os.storage.VolumeInfo arg1) {
        return delegate.movePackage(arg0, arg1);
    }

    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo arg0) {
        return delegate.getPackageCurrentVolume(arg0);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo arg0) {
        return delegate.getPackageCandidateVolumes(arg0);
    }

    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo arg0) {
        return delegate.movePrimaryStorage(arg0);
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        return delegate.getPrimaryStorageCurrentVolume();
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return delegate.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return delegate.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isUpgrade() {
        return delegate.isUpgrade();
    }

    @Override
    public void addCrossProfileIntentFilter(android.content.IntentFilter arg0, int arg1, int arg2, int arg3) {
        delegate.addCrossProfileIntentFilter(arg0, arg1, arg2, arg3);
    }

    @Override
    public void clearCrossProfileIntentFilters(int arg0) {
        delegate.clearCrossProfileIntentFilters(arg0);
    }

    @Override
    public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo arg0, android.content.pm.ApplicationInfo arg1) {
        // Item icons load through the delegate with both info objects passed as given.
        return delegate.loadItemIcon(arg0, arg1);
    }

    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo arg0, android.content.pm.ApplicationInfo arg1) {
        return delegate.loadUnbadgedItemIcon(arg0, arg1);
    }

    @Override
    public boolean isPackageAvailable(java.lang.String arg0) {
        return delegate.isPackageAvailable(arg0);
    }

    @Override
    public int getInstallReason(java.lang.String arg0, android.os.UserHandle arg1) {
        // Install reason lookup forwards the package name and user unchanged.
        return delegate.getInstallReason(arg0, arg1);
    }

    @Override
    public android.content.ComponentName getInstantAppResolverSettingsComponent() {
        return delegate.getInstantAppResolverSettingsComponent();
    }

    @Override
    public android.content.ComponentName getInstantAppInstallerComponent() {
        return delegate.getInstantAppInstallerComponent();
    }

    @Override
    public java.lang.String getInstantAppAndroidId(java.lang.String arg0, android.os.UserHandle arg1) {
        return delegate.getInstantAppAndroidId(arg0, arg1);
    }

    @Override
    public void registerDexModule(java.lang.String arg0, android.content.pm.PackageManager.DexModuleRegisterCallback arg1) {
        // Forwards the dex path and callback unchanged, with no version check, like the rest of
        // this block.
        delegate.registerDexModule(arg0, arg1);
    }
}
