// Stand-in for the Shumei device-fingerprint SDK's other tracker.db table owner; this build keeps no such table.
package com.ishumei.tracker.table;

import android.database.sqlite.SQLiteDatabase;

import com.ishumei.db.SchemaListener;

public class TableSchema implements SchemaListener {
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
