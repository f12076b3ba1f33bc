package com.belrofen.step.lib;

import android.content.Context;

/**
 * Holds the one step-record store of the process.
 */
public class StepDbHolder {
    private static StepDbHelper sInstance;

    public static synchronized StepDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StepDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }
}
