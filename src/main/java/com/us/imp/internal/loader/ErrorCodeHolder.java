/*
 * Mutable out-parameter carrying an error code that starts at 0; the static setter does nothing
 * for a null holder, so callers may pass null.
 */
package com.us.imp.internal.loader;

public final class ErrorCodeHolder {
    public int errorCode = 0;

    public static void setErrorCode(ErrorCodeHolder errorCodeHolder, int errorCode) {
        if (null != errorCodeHolder) {
            errorCodeHolder.errorCode = errorCode;
        }
    }
}
