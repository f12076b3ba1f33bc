/*
 * Declares a single method for types that supply a file name.
 */
package com.amap.api.mapcore.util;

public interface UrlProvider {
    String getFileName();
}
