// Stand-in for the Ximalaya pay-order SDK (obfuscated names as the callers use them). There is no payment
// service here: every order answers unpaid.
package com.ximalaya.ting.android.xmpayordersdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class d {
    public static final int UNPAID = 500;

    /** Buys a whole album. */
    public static void do__3(long albumId, Activity activity, a_2 callback) {
        answer(callback);
    }

    /** Buys tracks of an album. */
    public static void do__4(long albumId, List<Long> trackIds, Activity activity, a_2 callback) {
        answer(callback);
    }

    private static void answer(final a_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.do__2(new c_2(UNPAID, "payment is not available")));
    }
}
