package com.belrofen.step.lib;

import android.content.Context;

/**
 * Holds the one step-record store of the process.
 */
public class k {
    private static d sInstance;

    public static synchronized d do__7(Context context) {
        if (sInstance == null) {
            sInstance = new d(context.getApplicationContext());
        }
        return sInstance;
    }
}
