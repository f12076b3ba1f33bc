// Stand-in for the Ximalaya pay-order SDK's payment result (obfuscated names as the callers use them).
package com.ximalaya.ting.android.xmpayordersdk;

public class c_2 {
    private final int code;
    private final String message;

    public c_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The result code; 200 is paid. */
    public int do__2() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
