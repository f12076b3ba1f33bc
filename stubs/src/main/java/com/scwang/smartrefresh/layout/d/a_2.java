// Stand-in for SmartRefreshLayout's density helper (obfuscated name as the callers use it): dp to pixels.
package com.scwang.smartrefresh.layout.d;

import android.content.res.Resources;

public class a_2 {
    /** dp2px. */
    public static int do__2(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
