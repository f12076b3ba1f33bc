/*
 * Concrete DexDownloadItem that only forwards name, version and minimum SDK version to its
 * superclass.
 */
package com.amap.api.mapcore.util;

public final class ProductInfoImpl extends DexDownloadItem {
    public ProductInfoImpl(String pName, String pVersion, String pMinSdkVersion) {
        super(pName, pVersion, pMinSdkVersion);
    }
}
