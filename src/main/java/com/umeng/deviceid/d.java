/*
 * Tracks the android_id identifier, fetching it from the given Context through b_2.for_ on each
 * refresh.
 */
package com.umeng.deviceid;

import android.content.Context;

public class d extends c_2 {
    private static final String do__3 = "android_id";
    private Context if__3;

    public d(Context context) {
        super(do__3);
        this.if__3 = context;
    }

    @Override
    public String try_() {
        return com.umeng.a.g.a.b_2.for_(if__3);
    }
}
