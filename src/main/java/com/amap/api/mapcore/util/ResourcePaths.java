/*
 * Derives and caches the storage paths of one SDK configuration. Two roots come first: an external
 * one and an internal one, each made of a storage or files directory, the subclass's directory key
 * and an MD5 of the SDK name plus app key. The m, i and h subdirectories and the hashed variants
 * are built on these roots. Each getter keeps its first non-empty result in a field and returns an
 * uncached empty string while the context is null.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public abstract class ResourcePaths {
    private String dirKey;
    /**
     * Shared by every path getter here and in subclasses. A nested getter that uses it is only
     * called inside the argument of a chain's first setPath, so it finishes before the outer chain
     * starts.
     */
    protected PathBuilder pathBuilder;
    protected Context context;

    private SdkConfig sdkInfo;
    private String configHash = null;
    private String pngPath = null;
    private String mDirPath = null;
    private String iDirPath = null;
    private String hDirPath;
    private String externalDirPath;
    private String internalDirPath;
    private String hashedHDirPath = null;
    private String hashedMDirPath = null;

    public ResourcePaths(Context context, SdkConfig sdkInfo) {
        this.context = context;
        this.sdkInfo = sdkInfo;
        pathBuilder = new PathBuilder();
    }

    private String getDirKey() {
        if (TextUtils.isEmpty(dirKey)) {
            dirKey = getDirSuffix();
        }
        return dirKey;
    }

    protected abstract String getDirSuffix();

    protected final String getConfigHash() {
        if (!TextUtils.isEmpty(configHash)) {
            return configHash;
        }
        // Example: name "a" and app key "b" give the MD5 hex of "ab". This hash names the second
        // level of both roots and feeds the png and dex keys.
        configHash = Md5Utils.getStringMd5Hex(sdkInfo.getName() + sdkInfo.getAppKey());
        return configHash;
    }

    protected final String getExternalDirPath() {
        if (!TextUtils.isEmpty(externalDirPath)) {
            return externalDirPath;
        }
        if (context == null) {
            return "";
        }
        // The segments are the external storage directory, then the directory key, then the config
        // hash. With key "j" that is storage root, j, hash.
        externalDirPath = pathBuilder
                .setFile(Environment.getExternalStorageDirectory())
                .appendSegment(getDirKey())
                .appendSegment(getConfigHash())
                .getPath();
        return externalDirPath;
    }

    protected final String getInternalDirPath() {
        if (!TextUtils.isEmpty(internalDirPath)) {
            return internalDirPath;
        }
        if (context == null) {
            return "";
        }
        // Same layout as the external root, but under the app's files directory.
        internalDirPath = pathBuilder
                .setPath(context.getFilesDir().getAbsolutePath())
                .appendSegment(getDirKey())
                .appendSegment(getConfigHash())
                .getPath();
        return internalDirPath;
    }

    public final String getPngPath() {
        if (!TextUtils.isEmpty(pngPath)) {
            return pngPath;
        }
        if (context == null) {
            return "";
        }
        // Asks FileUtil for a cache path named by an MD5 of "png" plus the config hash and does
        // not touch pathBuilder, so it can be called mid-chain.
        pngPath = FileUtil.getCachePath(context, Md5Utils.getStringMd5Hex("png" + getConfigHash()));
        return pngPath;
    }

    public final String getMDirPath() {
        if (!TextUtils.isEmpty(mDirPath)) {
            return mDirPath;
        }

        if (context == null) {
            return "";
        }
        mDirPath = pathBuilder.setPath(getExternalDirPath())
                .appendSegment("m")
                .getPath();
        return mDirPath;
    }

    public final String getIDirPath() {
        if (!TextUtils.isEmpty(iDirPath)) {
            return iDirPath;
        }

        if (context == null) {
            return "";
        }
        iDirPath = pathBuilder.setPath(getInternalDirPath())
                .appendSegment("i")
                .getPath();
        return iDirPath;
    }

    public final String getHashedHDirPath() {
        if (!TextUtils.isEmpty(hashedHDirPath)) {
            return hashedHDirPath;
        }

        if (context == null) {
            return "";
        }
        // hDirPath, the external root plus "h", is cached inside this same expression. The png
        // path is then appended to it as one more segment.
        hashedHDirPath = pathBuilder
                .setPath(
                        !TextUtils.isEmpty(hDirPath)
                                ? hDirPath
                                : (hDirPath = pathBuilder
                                .setPath(getExternalDirPath())
                                .appendSegment("h")
                                .getPath())
                )
                .appendSegment(getPngPath())
                .getPath();
        return hashedHDirPath;
    }

    public final String getHashedMDirPath() {
        if (!TextUtils.isEmpty(hashedMDirPath)) {
            return hashedMDirPath;
        }

        if (context == null) {
            return "";
        }
        hashedMDirPath = pathBuilder
                .setPath(getMDirPath())
                .appendSegment(getPngPath())
                .getPath();
        return hashedMDirPath;
    }
}
