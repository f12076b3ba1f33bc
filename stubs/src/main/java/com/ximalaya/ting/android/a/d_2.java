// Stand-in for the Ximalaya SDK's business handle factory (obfuscated names as the callers use them).
package com.ximalaya.ting.android.a;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 do__17() {
        return INSTANCE;
    }
}
