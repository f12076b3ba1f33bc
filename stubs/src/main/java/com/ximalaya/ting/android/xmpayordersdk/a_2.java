// Stand-in for the Ximalaya pay-order SDK's result callback (obfuscated names as the callers use them).
package com.ximalaya.ting.android.xmpayordersdk;

public interface a_2 {
    /** The payment result. */
    void do__2(c_2 result);
}
