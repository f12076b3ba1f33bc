// Stand-in for the China Mobile one-key login SDK's preference store.
package com.cmic.sso.sdk.utils;

import android.content.Context;

public final class SpUtils {
    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE).getLong(key, defValue);
    }
}
