/*
 * Saves and reads string values through a content provider that can be shared across processes,
 * and falls back to PrefsStore whenever a provider call throws. init must run first: it keeps the
 * application context and builds the provider URI from the host app's BASE_SDK_HOST_APP_ID
 * metadata. Without init, ensureInitialized throws, and each call drops to PrefsStore with a null
 * context, so writes do nothing and reads return the default.
 */
package com.cmcm.cmbase.cid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * ContentProvider Opearation Helper Class
 */

public class ContentStore {

    public static String baseUri = null;

    public static Context appContext = null;

    public static void ensureInitialized() {
        if (appContext == null) {
            throw new IllegalStateException("context has not been initialed");
        }
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();

        // The URI is computed once per process, and later init calls keep it.
        if (baseUri == null) {
            try {
                baseUri = "content://" + appContext.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("BASE_SDK_HOST_APP_ID") + ".base.sdk.cmid";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void putValue(String key, String value) {
        try {
            // save value cross process using ContentProvider
            ensureInitialized();
            ContentResolver resolver = appContext.getContentResolver();
            // Each key maps to the path baseUri/string/key, and its value travels in the "value"
            // column of an update.
            Uri uri = Uri.parse(baseUri + "/string/" + key);
            ContentValues values = new ContentValues();
            values.put("value", value);
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
            // fail back to in process store
            PrefsStore.putValue(appContext, key, value);
        }
    }

    /**
     * The second parameter is the default, passed on to PrefsStore when the provider has no value.
     */
    public static String getValue(String key, String value) {
        try {
            ensureInitialized();

            String storedValue = null;
            ContentResolver resolver = appContext.getContentResolver();
            Uri uri = Uri.parse(baseUri + "/string/" + key);
            // The stored value comes back through getType. A null or the literal text "null"
            // counts as absent and falls back to local preferences.
            storedValue = resolver.getType(uri);
            if (storedValue == null || storedValue.equals("null")) {
                storedValue = PrefsStore.getString(appContext, key, value);
            }

            return storedValue;
        } catch (Exception e) {
            // fail back to in process store
            return PrefsStore.getString(appContext, key, value);
        }
    }
}
