/*
 * Supplies the database name and version that DbOperator passes to DatabaseHelper, plus create and
 * upgrade hooks.
 */
package com.amap.api.mapcore.util;

import android.database.sqlite.SQLiteDatabase;

public interface DbSchema {
	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
                                   int newVersion);

	public abstract int getVersion();

	public abstract String getDbName();
}
