/*
 * Loads a module by name through a lazily created FileUtil. loadSo returns false when sdkInfo is
 * null or when any Throwable is raised; the Throwable is logged, not thrown.
 */
package com.amap.api.mapcore.util;

import android.content.Context;

public final class SoManagerCore {
    public static volatile SdkConfig sdkInfo = null;
    public static volatile boolean initialized = false;
    private FileUtil soFileManager;

    private FileUtil getSoFileManager(final Context context, final SdkConfig sdkInfo, SoFile soFile) {
        // Created once per SoManagerCore instance. Later calls reuse it and ignore their context,
        // sdkInfo and soFile arguments.
        if (soFileManager == null) {
            soFileManager = new FileUtil(context, sdkInfo, soFile);
        }
        return soFileManager;
    }

    // ================================== Public Methods  ==================================

    /**
     * 加载so
     *
     * @return 是否加载成功
     */
    public final boolean loadSo(Context context, SdkConfig sdkInfo, SoFile soFile, String soName) {
        return tryLoadSo(context, sdkInfo, soFile, soName);
    }


    // ================================== Private Methods  ==================================

    private boolean tryLoadSo(final Context context, SdkConfig sdkInfo, SoFile soFile,
                              final String soName) {
        boolean loadResult = false;
        // The parameter is checked here, not the static sdkInfo field.
        if (sdkInfo != null) {
            try {
                final FileUtil manager = getSoFileManager(context,sdkInfo,soFile);
                if (manager != null) {
                    loadResult = manager.load(soName);
                }
            } catch (final Throwable e) {
                FileUtil.log("SoManagerCore ex " + e.toString());
            }
        }

        return loadResult;
    }
}
