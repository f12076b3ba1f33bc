/*
 * Wraps a readable and a writable SQLite handle from the UserInfoDbHelper singleton and exposes
 * query, insert, update and delete calls on them. Every method catches any Throwable, prints it
 * and returns a fallback value (a null cursor or 0) instead of throwing, so callers must check
 * what they get back. Writes and the transactional query each run inside their own begin,
 * mark-successful and end sequence, so each call commits or rolls back on its own.
 */
package com.cmcm.cn.loginsdk.newstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 会对库进行读写操作
 */
public class DbStorage {

    private SQLiteDatabase readableDb;
    private SQLiteDatabase writableDb;

    /**
     * If getting either handle fails, the exception is swallowed and the field stays null; every
     * later call then throws a NullPointerException inside its own try block and returns its
     * fallback value.
     */
    public DbStorage(Context context) {
        try {
            readableDb = UserInfoDbHelper.getInstance(context).getReadableDatabase();
            writableDb = UserInfoDbHelper.getInstance(context).getWritableDatabase();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        // Stays null when the query throws, so a null return means failure rather than an empty
        // result.
        Cursor cursor = null;
        try {
            cursor = readableDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor queryInTransaction(boolean isDistinct, String table, String[] columns,
                                     String selection, String[] selectionArgs, String groupBy, String having,
                                     String orderBy, String limit) {
        Cursor cursor = null;
        try {
            readableDb.beginTransaction();
            cursor = readableDb.query(isDistinct, table, columns, selection,
                    selectionArgs, groupBy, having, orderBy, limit);
            // Reached only if the query returned; an exception skips this line, so endTransaction
            // rolls the transaction back.
            readableDb.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Covers a failed constructor, where beginTransaction already threw on the null handle
            // and no transaction is open.
            if (readableDb != null) {
                readableDb.endTransaction();
            }
        }
        return cursor;
    }

    public int deleteInTransaction(String table, String whereClause, String[] whereArgs) {
        // Stays 0 on failure, which callers cannot tell apart from a delete that matched no rows.
        int rows = 0;
        try {
            writableDb.beginTransaction();
            rows = writableDb.delete(table, whereClause, whereArgs);
            writableDb.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (writableDb != null) {
                writableDb.endTransaction();
            }
        }
        return rows;
    }

    public long insertInTransaction(String table, String nullColumnHack, ContentValues values) {
        // Holds the new row ID from insert rather than a row count; it stays 0 on a caught
        // exception, while SQLiteDatabase.insert reports its own failure as -1.
        long rows = 0;
        try {
            writableDb.beginTransaction();
            rows = writableDb.insert(table, nullColumnHack, values);
            writableDb.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (writableDb != null) {
                writableDb.endTransaction();
            }
        }
        return rows;
    }

    public int updateInTransaction(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        int rows = 0;
        try {
            writableDb.beginTransaction();
            rows = writableDb.update(table, contentValues, whereClause, whereArgs);
            writableDb.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (writableDb != null) {
                writableDb.endTransaction();
            }
        }

        return rows;
    }
}
