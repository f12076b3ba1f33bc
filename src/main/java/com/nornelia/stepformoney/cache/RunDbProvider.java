/*
 * Exposes the run_trace and run_history tables through one ContentProvider authority. getTableName
 * maps each URI to a table through a static UriMatcher, where code 1 is the trace table and code 2
 * is the history table. Any other URI makes query, insert, delete and update throw. One writable
 * database, opened in onCreate, serves all of these calls. insert always notifies observers on the
 * request URI, while update and delete notify only when at least one row changed. query also has a
 * mode in which it runs raw SQL.
 */
package com.nornelia.stepformoney.cache;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RunDbProvider extends ContentProvider {

    public static final String AUTHORITY = "com.nornelia.stepformoney.run.provider";

    private static UriMatcher uriMatcher;
    private RunDbHelper dbHelper;

    /**
     * These URIs are built from AUTHORITY and the same table names that the static block
     * registers, so each of them resolves through getTableName.
     */
    public static final String RUN_TRACE_URI =
            "content://" + AUTHORITY + "/" + RunDbHelper.TABLE_TRACE;

    public static final String RUN_HISTORY_URI =
            "content://" + AUTHORITY + "/" + RunDbHelper.TABLE_HISTORY;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, RunDbHelper.TABLE_TRACE, 1);
        uriMatcher.addURI(AUTHORITY, RunDbHelper.TABLE_HISTORY, 2);
    }

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // Opens "run.db" at DB_VERSION 1. The first getWritableDatabase call runs
        // RunDbHelper.onCreate, which creates both tables before the first query.
        dbHelper = new RunDbHelper(getContext(), "run.db", null, RunDbHelper.DB_VERSION);
        database = dbHelper.getWritableDatabase();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String tableName = getTableName(uri);

        if (tableName == null) {
            throw new IllegalArgumentException("Unsupported URI:" + uri);
        }

        Cursor cursor = null;
        // When sortOrder is exactly "rawQuery", selection is run as a whole SQL statement with
        // selectionArgs, and no sort order is applied. The URI still has to name a known table,
        // but the SQL text decides which table is read.
        if ("rawQuery".equals(sortOrder)) {
            cursor = database.rawQuery(selection, selectionArgs, null);
        } else {
            cursor = database
                    .query(tableName, projection, selection, selectionArgs, null, null, sortOrder,
                            null);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Returns null for every URI, so no MIME type is declared.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        String tableName = getTableName(uri);
        if (tableName == null) {
            throw new RuntimeException("Unsupported URI");
        }
        // The row id from insert is discarded. The caller gets back the request URI, not a URI for
        // the new row.
        database.insert(tableName, null, contentValues);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (tableName == null) {
            throw new IllegalArgumentException("Unsupported URI:" + uri);
        }

        int delete = 0;
        // Any exception from the delete is printed and swallowed, and the method then returns 0.
        // By SQLite rules, a null selection removes every row in the table.
        try {
            delete = database.delete(tableName, selection, selectionArgs);
            if (delete > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delete;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (tableName == null) {
            throw new IllegalArgumentException("Unsupported URI:" + uri);
        }

        int update = 0;
        // Errors are handled as in delete: they are printed, 0 comes back, and observers hear
        // nothing unless rows were changed.
        try {
            update = database.update(tableName, values, selection, selectionArgs);
            if (update > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return update;
    }

    /**
     * Returns null for any URI the matcher does not know. Each public operation turns that null
     * into an exception.
     */
    private String getTableName(Uri uri) {
        String tableName = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                tableName = RunDbHelper.TABLE_TRACE;
                break;
            case 2:
                tableName = RunDbHelper.TABLE_HISTORY;
                break;
            default:
                break;
        }
        return tableName;
    }
}
