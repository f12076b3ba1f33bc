/*
 * Unchecked error for adding a download, carrying an int code that can be changed after
 * construction.
 */
package com.ximalaya.ting.android.exception;

public class AddDownloadException extends DownloadRuntimeException{

    private int code;

    public AddDownloadException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Static fields initialize in textual order, so counter runs 1 to 7: ERROR_CODE_1 is 1 and
     * ERROR_CODE_7 is 7. They are not compile-time constants, so they cannot be switch case
     * labels.
     */
    private static int counter = 0;
    public static final int ERROR_CODE_1 = ++counter;
    public static final int ERROR_CODE_2 = ++counter;
    public static final int ERROR_CODE_3 = ++counter;
    public static final int ERROR_CODE_4 = ++counter;
    public static final int ERROR_CODE_5 = ++counter;
    public static final int ERROR_CODE_6 = ++counter;
    public static final int ERROR_CODE_7 = ++counter;

    @Override
    public String toString() {
        return "AddDownloadException{" + "code=" + code + " ;message = "+getMessage()+
                '}';
    }
}
