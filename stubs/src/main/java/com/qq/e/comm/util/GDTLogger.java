// Stand-in for the Tencent GDT ad SDK's logger (android.util.Log).
package com.qq.e.comm.util;

import android.util.Log;

public final class GDTLogger {
    public static void e(String msg) {
        Log.e("gdt_ad_mob", msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e("gdt_ad_mob", msg, t);
    }
}
