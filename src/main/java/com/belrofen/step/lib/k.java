package com.belrofen.step.lib;

import android.content.Context;

/**
 * Holds the one step-record store of the process.
 */
public class k {
    private static StepDbHelper sInstance;

    public static synchronized StepDbHelper do__7(Context context) {
        if (sInstance == null) {
            sInstance = new StepDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }
}
