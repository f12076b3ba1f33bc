/*
 * Adapts SQLiteOpenHelper to a DbSchema callback: the framework calls onCreate on first open and
 * onUpgrade when the stored version is lower, and both pass straight through.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private DbSchema callback;
    private static boolean verbose = false;
    private static boolean debugEnabled = true;

    public DatabaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version, DbSchema callback) {
        super(context, name, factory, version);
        // Must be non-null, because both lifecycle hooks dereference it without a check.
        this.callback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(db, oldVersion, newVersion);
    }

}
