package com.cmcm.cmbase.cid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * The cross-process store behind ContentStore, at content://HOST_APP_ID.base.sdk.cmid. A value is
 * written with update(".../string/KEY", {value}) and read back through getType(".../string/KEY"),
 * which answers null when nothing is stored.
 */
public class CidProvider extends ContentProvider {

    private SharedPreferences prefs;

    @Override
    public boolean onCreate() {
        prefs = getContext().getSharedPreferences("cm_base_cid_provider", Context.MODE_PRIVATE);
        return true;
    }

    private static String keyOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 2 && "string".equals(segments.get(0))) {
            return segments.get(1);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        String key = keyOf(uri);
        return key == null ? null : prefs.getString(key, null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String key = keyOf(uri);
        if (key == null || values == null) {
            return 0;
        }
        prefs.edit().putString(key, values.getAsString("value")).commit();
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String key = keyOf(uri);
        if (key == null) {
            return 0;
        }
        prefs.edit().remove(key).commit();
        return 1;
    }
}
