/*
 * Forwards initialization with the caller's context to StringUtils.init.
 */
package com.umeng.common.location;

import android.content.Context;

public class LocationBootstrap {

    public static void init(Context context) {
        StringUtils.init(context);
    }
}
