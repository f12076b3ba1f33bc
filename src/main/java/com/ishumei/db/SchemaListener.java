/*
 * Callbacks through which each registered table owner creates or migrates its own tables in the
 * shared database.
 */
package com.ishumei.db;

import android.database.sqlite.SQLiteDatabase;

public interface SchemaListener {
    void onCreate(SQLiteDatabase db);
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
