// Stand-in for the Shumei device-fingerprint SDK's owner of the net_error_t table in tracker.db
// (columns in the order NetErrorDao reads them: t, ex, net, url, dns).
package com.ishumei.tracker.neterror;

import android.database.sqlite.SQLiteDatabase;

import com.ishumei.db.SchemaListener;

public class BackgroundExecutor implements SchemaListener {
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS net_error_t (t TEXT, ex TEXT, net TEXT, url TEXT, dns TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS net_error_t");
        onCreate(db);
    }
}
