/*
 * Builds SQL text fragments and performs small database chores. The list builders turn collections
 * or int/long arrays into parenthesised lists such as ('a','b') or (1, 2), each through a range
 * method that returns null for empty input or an invalid start/end range. The page methods derive
 * that range from a page size and index, then call the matching builder. dropAllTables removes a
 * database's schema objects, and ensureWebViewCacheDb creates the WebView cache database file when
 * it is missing.
 */
package com.cmcm.ad.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Collection;

public class SqlUtils {

    /**
     * Reads every row of sqlite_master and drops each object by its own type (table, index, view
     * or trigger), skipping android_metadata and sqlite_sequence. Dropping a table also removes
     * its indexes and triggers, so later rows may name objects already gone, which if exists
     * tolerates. The cursor is closed even when a statement fails.
     */
    public static void dropAllTables(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            cursor = database.query("sqlite_master", new String[] {
                    "name", "type"
            }, null, null, null, null, null);
            String name;
            while (cursor.moveToNext()) {
                name = cursor.getString(0);
                if (!"android_metadata".equals(name) && !"sqlite_sequence".equals(name)) {
                    database.execSQL(String.format("drop %s if exists %s;", new Object[] {
                            cursor.getString(1), name
                    }));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Quotes the whole collection, e.g. [it's, b] gives ('it''s','b'); null for a null or empty
     * collection.
     */
    public static String toQuotedSqlList(Collection<? extends CharSequence> list) {
        if (list != null && list.size() != 0) {
            return quotedSqlListRange(list.toArray(), 0, list.size());
        }
        return null;
    }

    /**
     * Checks the collection and the [start, end) range, then hands the array to the blob or quoted
     * builder; null when the range is empty or out of bounds.
     */
    private static String toSqlListRange(Collection<? extends CharSequence> collection, int start, int end,
            boolean isBlob) {
        if (collection != null && collection.size() != 0 && start < end && start >= 0 && end <= collection.size()) {
            return isBlob
                    ? blobSqlListRange(collection.toArray(), start, end)
                    : quotedSqlListRange(collection.toArray(), start, end);
        }
        return null;
    }

    private static String quotedSqlListRange(Object[] objs, int start, int end) {
        if (objs == null || objs.length == 0 || start >= end || start < 0 || end > objs.length) {
            return null;
        }
        // single quotes inside values are doubled so they stay inside the literal
        String quotedAppId = "'" + String.valueOf(objs[start]).replace("'", "''") + "'";
        // Capacity is an estimate sized from the first quoted value; the builder grows if later
        // values are longer.
        StringBuilder builder = new StringBuilder((((end - start) * (quotedAppId.length() + 1)) + 2));
        builder.append('(');
        builder.append(quotedAppId);
        if (start + 1 < end) {
            for (int i = start + 1; i < end; i++) {
                builder.append(",");
                builder.append("'").append(String.valueOf(objs[i]).replace("'", "''")).append("'");
            }
        }
        builder.append(')');
        return builder.toString();
    }

    /**
     * Writes each value as an x'...' blob literal, so values are expected to be hex digit text for
     * SQLite to accept them; e.g. [0a, ff] gives (x'0a',x'ff').
     */
    private static String blobSqlListRange(Object[] objs, int start, int end) {
        if (objs == null || objs.length == 0 || start >= end || start < 0 || end > objs.length) {
            return null;
        }
        String quotedAppId = "x'" + String.valueOf(objs[start]).replace("'", "''") + "'";
        StringBuilder builder = new StringBuilder((((end - start) * (quotedAppId.length() + 1)) + 2));
        builder.append('(');
        builder.append(quotedAppId);
        if (start + 1 < end) {
            for (int i = start + 1; i < end; i++) {
                builder.append(",");
                builder.append("x'").append(String.valueOf(objs[i]).replace("'", "''")).append("'");
            }
        }
        builder.append(')');
        return builder.toString();
    }

    public static String toIntList(int[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        return intListRange(data, 0, data.length);
    }

    /**
     * Emits data[start..end) as (1, 2, 3) with a comma and space between items; null for an empty
     * or out-of-bounds range. The capacity estimate uses the whole array length, not the range.
     */
    private static String intListRange(int[] data, int start, int end) {
        if (data == null || data.length == 0 || start >= end || start < 0 || end > data.length) {
            return null;
        }
        StringBuilder builder = new StringBuilder((data.length * 7));
        builder.append('(');
        builder.append(data[start]);
        if (start + 1 < end) {
            for (int i = start + 1; i < end; i++) {
                builder.append(", ");
                builder.append(data[i]);
            }
        }
        builder.append(')');
        return builder.toString();
    }

    public static String toLongList(long[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        return longListRange(data, 0, data.length);
    }

    /**
     * Long counterpart of intListRange with the same format and range rules.
     */
    private static String longListRange(long[] data, int start, int end) {
        if (data == null || data.length == 0 || start >= end || start < 0 || end > data.length) {
            return null;
        }
        StringBuilder builder = new StringBuilder((data.length * 10));
        builder.append('(');
        builder.append(data[start]);
        if (start + 1 < end) {
            for (int i = start + 1; i < end; i++) {
                builder.append(", ");
                builder.append(data[i]);
            }
        }
        builder.append(')');
        return builder.toString();
    }

    private static boolean isEmptyCollection(Collection collection) {
        return collection == null ? true : collection.size() == 0 ? true : false;
    }

    public static String toSqlPage(Collection<String> allItems, int pageSize, int pageIndex) {
        return toSqlPageRange(allItems, pageSize, pageIndex, false);
    }

    /**
     * Selects pageSize items starting at pageSize*pageIndex, clamped to the collection size.
     * Example: 25 items with pageSize 10 and pageIndex 2 cover items 20 to 24; pageIndex 3 starts
     * at 30 and returns null. A pageSize of 0 gives an empty range and so null too.
     */
    public static String toSqlPageRange(Collection<String> collection, int pageSize, int pageIndex, boolean isBlob) {
        int listLength = pageSize * pageIndex;
        if (isEmptyCollection(collection)) {
            return null;
        }
        if (pageSize < 0 || pageIndex < 0 || listLength >= collection.size()) {
            return null;
        }
        int end = listLength + pageSize;
        if (end > collection.size()) {
            end = collection.size();
        }
        return toSqlListRange(collection, listLength, end, isBlob);
    }

    /**
     * Same paging rules as toSqlPageRange, applied to an int array.
     */
    public static String toIntPage(int[] allItems, int pageSize, int pageIndex) {
        int listLength = pageSize * pageIndex;
        if (allItems == null || allItems.length <= 0) {
            return null;
        }
        if (pageSize < 0 || pageIndex < 0 || listLength >= allItems.length) {
            return null;
        }
        int end = listLength + pageSize;
        if (end > allItems.length) {
            end = allItems.length;
        }
        return intListRange(allItems, listLength, end);
    }

    /**
     * Same paging rules as toSqlPageRange, applied to a long array.
     */
    public static String toLongPage(long[] allItems, int pageSize, int pageIndex) {
        int listLength = pageSize * pageIndex;
        if (allItems == null || allItems.length <= 0) {
            return null;
        }
        if (pageSize < 0 || pageIndex < 0 || listLength >= allItems.length) {
            return null;
        }
        int end = listLength + pageSize;
        if (end > allItems.length) {
            end = allItems.length;
        }
        return longListRange(allItems, listLength, end);
    }

    // true only when the cache database file was missing and opening or closing it did not succeed
    public static boolean ensureWebViewCacheDb(Context context) {
        // Checks the file at the app's default databases path; an existing file returns false
        // without opening it.
        File db = new File("/data/data/" + context.getPackageName() + "/databases/webviewCache.db");
        if (db.exists()) {
            return false;
        }
        SQLiteDatabase database = null;
        try {
            // openOrCreateDatabase creates the file; the handle is closed at once and false
            // returned since the file now exists.
            database = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
            if (database != null) {
                database.close();
                database = null;
                return false;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return true;
    }
}
