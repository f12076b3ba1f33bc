/*
 * Uses "j" as the directory key and maps a module name to file paths. FileUtil turns the name plus
 * device system info into a cache file name, which is placed under the external m directory or the
 * internal i directory.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;

public final class SoResourcePaths extends ResourcePaths {
    @Override
    protected final String getDirSuffix() {
        return "j";
    }

    public SoResourcePaths(Context context, SdkConfig sdkInfo) {
        super(context, sdkInfo);
    }

    private static SoResourcePaths instance;

    /**
     * Lazy singleton: the first call's context and sdkInfo fix the instance, and later arguments
     * are ignored.
     */
    public static SoResourcePaths getInstance(Context context, SdkConfig sdkInfo) {
        if (instance == null) {
            instance = new SoResourcePaths(context, sdkInfo);
        }
        return instance;
    }

    /**
     * 由soName与系统信息生成文件名
     */
    private static String getHashedSoPath(Context context, String soName) {
        return FileUtil.getCachePath(context, soName + DeviceInfo.getSystemInfo(context));
    }

    public final String getExternalSoPath(String soName) throws SoFileException {
        final String hashedSoName = getHashedSoPath(context, soName);
        // Only this external variant rejects an empty generated name with SoFileException; the
        // unchecked and internal variants use the name as is.
        if (TextUtils.isEmpty(hashedSoName)) {
            throw new SoFileException("Wrong so file name");
        }
        return pathBuilder
                .setPath(getMDirPath())
                .appendSegment(hashedSoName)
                .getPath();
    }

    /**
     * 将生成的文件名与internal目录下的i文件夹拼接,返回一个完整路径
     */
    public final String getInternalSoPath(String soName) {
        final String hashedSoName = getHashedSoPath(context, soName);
        return pathBuilder
                .setPath(getIDirPath())
                .appendSegment(hashedSoName)
                .getPath();
    }

    /**
     * 将生成的文件名与外部目录的m文件夹拼接，返回一个完整的路径
     */
    public final String getExternalSoPathUnchecked(String soName) {
        String hashedSoName = getHashedSoPath(context, soName);

        return pathBuilder
                .setPath(getMDirPath())
                .appendSegment(hashedSoName)
                .getPath();
    }
}
