/*
 * Tracks the idfa identifier, read from the given Context through g.do__2.
 */
package com.umeng.deviceid;

import android.content.Context;

public class e extends c_2 {
    private static final String do__3 = "idfa";
    private Context if__3;

    public e(Context context) {
        super(do__3);
        this.if__3 = context;
    }

    @Override
    public String try_() {
        String res = com.umeng.a.g.a.g.do__2(if__3);
        // A null result becomes an empty string, which do__5 turns into null, so nothing is
        // recorded.
        return res == null ? "" : res;
    }



}
