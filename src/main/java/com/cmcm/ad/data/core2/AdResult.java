/*
 * Mutable pair of a success flag and an error text, with three string key constants declared
 * beside it.
 */
package com.cmcm.ad.data.core2;

public class AdResult {

    /**
     * The key constants are not read anywhere in this class.
     */
    public static final String KEY_IS_SUCCESS = "IsSuccess";

    public static final String KEY_ERROR_INFO = "ErrorInfo";

    public static final String KEY_ADTYPE = "Adtype";

    private boolean isSuccess;
    private String errorInfo;

    public AdResult(boolean isSuccess, String errorInfo) {
        this.isSuccess = isSuccess;
        this.errorInfo = errorInfo;
    }
    public boolean isSuccess() {
        return isSuccess;
    }
    public String getErrorInfo() {
        return errorInfo;
    }
    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
