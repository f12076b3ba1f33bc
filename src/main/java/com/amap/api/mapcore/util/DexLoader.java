/*
 * Decides whether to download, load or instantiate code from a dynamically delivered module, using
 * the persisted CacheInfo as shared state. loadModule compares the ModuleConfig switches with the
 * cached flags, persists any change, and launches a LoadTask with a fresh CacheInfo only when a
 * newer server version is needed. loadIfNeeded checks the cached record against the SDK versions
 * and, if it qualifies, hands it to a LoaderAction. loadOnce wraps it so that a failed load is
 * never retried by this instance. newInstance reflectively builds a class through the context's
 * class loader.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

public class DexLoader {
    /**
     * -1 means no failed attempt yet; 1 is set after the first failed loadIfNeeded and is never
     * reset.
     */
    private volatile int loadState = -1;

    public static DexLoader getInstance() {
        return DexLoaderHolder.instance;
    }

    static final class DexLoaderHolder {
        public static DexLoader instance = new DexLoader();
    }

    public static boolean isValid(SdkConfig cfg) {
        return LoadTask.isValid(cfg);
    }

    /**
     * sdkInfo is not used; the force flag only sets the checked mark on the stored record. A null
     * context makes getInstance return null, and the setChecked call then throws.
     */
    public void updateSettings(Context context, SdkConfig sdkInfo, boolean forceReload) {
        CacheInfo info = CacheInfo.getInstance(context);
        info.setChecked(forceReload);
        info.save(context);
    }

    public boolean canLoad(Context context, SdkConfig sdkInfo) {
        if (context == null || !isValid(sdkInfo)) {
            return false;
        }
        CacheInfo info = CacheInfo.getInstance(context);
        // The stored checked mark decides the answer once the context and SDK config pass
        // validation.
        return info.isChecked();
    }

    public void loadModule(Context context, SdkConfig sdkInfo, ModuleConfig config) {
        if (config == null) {
            return;
        }
        // Set when either cached switch differs from the config, so the record is saved only once
        // for both changes.
        boolean isUpdate = false;
        boolean isForceLoad = config.isForceLoad();
        boolean isSwitchOn = config.isAllowUpdate();
        CacheInfo info = CacheInfo.getInstance(context);
        // Built only from the config's app id and package name with an empty third field; the
        // version checks below depend on what this item reports.
        DexDownloadItem serverConfig = new DexDownloadItem(config.getAppId(), config.getPackageName(), "");
        // without cached info the version checks are skipped
        boolean needDownloadDex = true;
        if (info != null) {
            if (isForceLoad != info.isFlagH()) {
                info.setFlagH(isForceLoad);
                isUpdate = true;
            }
            if (isSwitchOn != info.isFlagJ()) {
                info.setFlagJ(isSwitchOn);
                isUpdate = true;
            }
            if (isUpdate) {
                info.save(context);
            }
            if (sdkInfo == null) {
                needDownloadDex = false;
            } else {
                /* 开关没打开不需要检测更新 */
                if (!info.isFlagH()) {
                    // With flagH off, cleanup is scheduled and nothing is downloaded.
                    runUpdate(context, sdkInfo);
                    needDownloadDex = false;
                } else {
                    if (!info.isFlagJ()) {
                        needDownloadDex = false;
                    } else {
                        String dynamicVer = sdkInfo.getAppKey();
                        boolean flag = false;
                        String product = sdkInfo.getProduct();
                        // Only SDK configs whose app key equals the product are considered for an
                        // update.
                        if (!dynamicVer.equals(product)) {
                            flag = false;
                        } else {
                            if (serverConfig != null && serverConfig.isValid()) {
                                String arch = serverConfig.getArchitecture();
                                String env = sdkInfo.getAppKey();
                                // Example: architecture "6.0" equal to app key "6.0" and server
                                // module version "6.1" give compareVersion > 0. A download follows
                                // unless the cached record is usable and already at "6.1" or
                                // later.
                                if (VersionUtils.isVersionEqual(arch, env)) {
                                    int verComp = VersionUtils.compareVersion(serverConfig.getModuleVersion(), sdkInfo.getAppKey());
                                    boolean hasNewVersion = verComp > 0;
                                    if (hasNewVersion) {
                                        boolean cachedUpToDate = info != null && info.isUsable(context)
                                                && VersionUtils.compareVersion(serverConfig.getModuleVersion(), info.getServerConfig().getModuleVersion()) <= 0;
                                        if (!cachedUpToDate) {
                                            flag = true;
                                        }
                                    }
                                }
                            }
                        }
                        needDownloadDex = flag;
                    }
                }
            }
        }
        int mid = needDownloadDex ? 1 : 0;
        if (mid == 0) {
            return;
        }
        // Even when a download is wanted, the app id, the config JSON and the SDK config must all
        // be present and valid, or nothing is launched.
        if (TextUtils.isEmpty(config.getAppId())) {
            return;
        }
        if (TextUtils.isEmpty(config.getConfigJson())) {
            return;
        }
        if (!LoadTask.isValid(sdkInfo)) {
            return;
        }
        CrashReporter.getInstance().init(context);
        CrashReporter.getInstance().setConfig(sdkInfo);
        // The crash reporter is prepared first so that checkStored consults the store for this
        // SDK; a module it refuses is never launched.
        boolean blockLoading = CrashReporter.getInstance().checkStored(serverConfig.getModuleName(), serverConfig.getArchitecture(),
                serverConfig.getModuleVersion());
        if (blockLoading) {
            return;
        }
        ProductInfoImpl productInfo = new ProductInfoImpl(config.getAppId(), config.getDexMd5(context), "");
        SoFile moduleInfo = new SoFile(serverConfig.getModuleName(), serverConfig.getArchitecture(),
                serverConfig.getModuleVersion(), config.getSoMd5Vals(context));
        CacheInfo cacheInfo = new CacheInfo(productInfo, moduleInfo, config.getDexMd5(context), false, config.isForceLoad(),
                config.isAllowUpdate(), config.isAllowLoad());
        // The new record keeps the previous checked mark, and defaults to false when no record was
        // read.
        cacheInfo.setChecked(info != null && info.isChecked());
        LoadTask task = new LoadTask(context, serverConfig, cacheInfo, config.getSdkInfo());
        task.launch();
    }

    public boolean loadOnce(Context context, SdkConfig cfg) {
        boolean result = false;

        /* 执行了一次加载,但是加载没有成功不再重试 */
        if (loadState == 1) {
            return result;
        }
        result = loadIfNeeded(context, cfg);
        if (!result) {
            loadState = 1;
        }
        return result;
    }

    /**
     * Returns true only if the LoaderAction load succeeds. Every failed check returns false
     * without touching the stored record, except when flagH is off, which also schedules cleanup.
     */
    public boolean loadIfNeeded(Context context, SdkConfig cfg) {
        boolean result = false;
        CacheInfo cacheInfo = CacheInfo.getInstance(context);
        if (cacheInfo == null || cacheInfo.getServerConfig() == null) {
            return result;
        }
        boolean ok = false;
        if (cfg == null || cacheInfo == null) {
            ok = false;
        } else if (TextUtils.isEmpty(cfg.getProduct()) || TextUtils.isEmpty(cfg.getAppKey())) {
            ok = false;
        } else if (!cfg.getAppKey().equals(cfg.getProduct())) {
            ok = false;
        } else if (cacheInfo == null || !cacheInfo.isUsable(context)) {
            ok = false;
        } else {
            if (!cacheInfo.isFlagH()) {
                runUpdate(context, cfg);
                ok = false;
            } else {
                if (!cacheInfo.isFlagJ()) {
                    ok = false;
                } else {

                    if (TextUtils.isEmpty(cacheInfo.getServerConfig().getArchitecture())
                            || TextUtils.isEmpty(cacheInfo.getServerConfig().getModuleVersion())) {
                        ok = false;
                    } else {
                        String product = cfg.getAppKey();
                        String localProduct = cacheInfo.getServerConfig().getArchitecture();
                        // The app key version must equal the cached architecture. Loading then
                        // happens only when the cached module version is newer. Example: app key
                        // "6.0" with module version "6.1" loads, while "6.1" with "6.1" does not.
                        if (VersionUtils.compareVersion(product, localProduct) != 0) {
                            ok = false;
                        } else {
                            if (VersionUtils.compareVersion(cfg.getAppKey(), cacheInfo.getServerConfig().getModuleVersion()) < 0) {
                                ok = true;
                            } else {
                                ok = false;
                            }
                        }
                    }
                }
            }
        }
        if (!ok) {
            return result;
        }
        // The paths are derived from the context and config, and the directory key and
        // optimisation path they give are handed to LoaderAction.
        DexResourcePaths paths = new DexResourcePaths(context, cfg);
        LoaderAction action = new LoaderAction(cacheInfo, paths.getDirKey(), paths.getWorkOptPath());
        result = action.load(context, cfg);
        return result;
    }

    private static void runUpdate(final Context context, final SdkConfig info) {
        new CleanupScheduler().schedule(context, info);
    }

    /**
     * Returns null if the class or constructor is missing, or if construction fails. Failures are
     * logged under "tt" rather than thrown, so callers must check for null. setAccessible lets
     * non-public constructors be used.
     */
    @SuppressWarnings("unchecked")
    public <T> T newInstance(Context context, SdkConfig sdkInfo, String className, Class baseClass, Class[] constructorParams,
                             Object[] constructorArgs) throws AMapException2 {
        T localT = null;
        try {
            Class clazz = context.getClassLoader().loadClass(className);
            if (clazz != null) {
                Constructor constructor = clazz.getDeclaredConstructor(constructorParams);
                constructor.setAccessible(true);
                localT = (T) constructor.newInstance(constructorArgs);
            }

        } catch (Throwable e) {
            FileUtil.logException(e, "tt");
        }
        return localT;
    }
}
