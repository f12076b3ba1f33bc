/*
 * Uses "h" as the directory key of the shared path scheme and builds two paths under the internal
 * directory, each named by an MD5 hex string. Neither path is cached, so every call hashes and
 * builds it again.
 */
package com.amap.api.mapcore.util;

import android.content.Context;

public final class DexResourcePaths extends ResourcePaths {
    @Override
    protected final String getDirSuffix() {
        return "h";
    }

    public DexResourcePaths(Context context, SdkConfig sdkInfo) {
        super(context, sdkInfo);
    }

    /**
     * 转md5("dex" + DeviceInfo.getSystemInfo(this.context) + getConfigHash()),与internal目录拼接为完整目录
     */
    public final String getDexPath() {
        // The config hash enters twice here: once inside the internal directory and once inside
        // this hashed key.
        String key = Md5Utils.getStringMd5Hex("dex" + DeviceInfo.getSystemInfo(context) + getConfigHash());
        return pathBuilder
                .setPath(getInternalDirPath())
                .appendSegment(key)
                .getPath();
    }

    /**
     * 转md5("workopt" + DeviceInfo.getSystemInfo(this.context)),与internal目录拼接为完整目录
     */
    public final String getWorkOptPath() {
        // Unlike getDexPath, this key omits the config hash, although the internal directory it
        // sits in already contains it.
        String key = Md5Utils.getStringMd5Hex("workopt" + DeviceInfo.getSystemInfo(context));
        return pathBuilder
                .setPath(getInternalDirPath())
                .appendSegment(key)
                .getPath();
    }
}
