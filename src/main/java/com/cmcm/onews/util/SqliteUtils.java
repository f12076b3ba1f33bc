package com.cmcm.onews.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SqliteUtils {
	
	/**
	 * Creates an unique index if it doesn't exist on the specified column of a table.
	 * @param sqliteDb
	 * @param indexName underlying name of the index
	 * @param tableName the table name on which the index is based
	 * @param columns the comma separated list of key columns
	 */
	public static void createUniqueIndex(SQLiteDatabase sqliteDb, String indexName, String tableName, String columns) {
		try {
			// The names are put into the SQL as given, with "idx_" before the index name. IF NOT
			// EXISTS makes a repeat call with the same index name do nothing, even if the columns
			// differ.
			String indexCreationSql = String.format("CREATE UNIQUE INDEX IF NOT EXISTS idx_%s ON %s (%s);", indexName, tableName, columns);
			sqliteDb.execSQL(indexCreationSql);
		} catch (Exception e) {
			// Failures are only printed, for example when existing rows already break the
			// uniqueness, so the caller can't tell whether the index exists.
			e.printStackTrace();
		}
	}
	
	/**
	 * Retrieve a list of table names in the database. Note: this will not include sqlite_sequence, an internal table for creating auto-increment columns, as well as the android_metadata table.
	 * @param sqliteDb 
	 * @return A list of all table names.
	 */
	public static List<String> getTableNames(SQLiteDatabase sqliteDb) {
		Cursor c = null;
		String name = "";
		List<String> tbls = new ArrayList<String>();
		try {
			// Column 1 of sqlite_master is the object name. The result is in the order
			// sqlite_master returns rows, and it is empty if the database has no user tables.
			c = sqliteDb.rawQuery("SELECT * FROM sqlite_master WHERE type='table';", null);
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				name = c.getString(1);
				if (name.equals("android_metadata") == false && name.equals("sqlite_sequence") == false) {	//skip the internal tables
					tbls.add(name);
				}
				c.moveToNext();
			}
		} finally {
	    	if (c != null) {
	    		c.close();
	    	}			
		}
		return tbls;
	}
}
