/*
 * Message-only subtype of AMapException2; the constructor passes the text straight to the parent.
 */
package com.amap.api.mapcore.util;

public final class SoFileException extends AMapException2 {

    public SoFileException(String paramString) {
        super(paramString);
    }
}
