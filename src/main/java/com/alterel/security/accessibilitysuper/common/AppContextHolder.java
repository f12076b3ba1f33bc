/*
 * Keeps one process-wide application Context for code that has no Context of its own.
 */
package com.alterel.security.accessibilitysuper.common;

import android.content.Context;

public class AppContextHolder {

    private static AppContextHolder sInstance = null;
    private Context appContext = null;

    /**
     * Lazily creates the instance. It is synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized AppContextHolder getInstance() {

        if (sInstance == null) {
            sInstance = new AppContextHolder();
        }

        return sInstance;
    }


    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        // The first non-null context stored wins. Later calls are ignored, and a null only leaves
        // the slot open.
        if(this.appContext  == null){
            this.appContext = appContext;
        }
    }
}
