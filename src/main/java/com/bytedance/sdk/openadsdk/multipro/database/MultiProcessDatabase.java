/*
 * Routes table inserts, deletes, updates, queries and raw SQL through the platform
 * ContentResolver, so that database work from any process reaches the provider behind
 * MultiProcessConfig.baseUri. Each method finds a resolver, builds a URI from the shared prefix
 * plus a table name, and forwards its arguments. Every method is static synchronized, so calls
 * from this process run one at a time on the class lock. Failures are swallowed: callers get 0,
 * null or nothing instead of an exception.
 */
package com.bytedance.sdk.openadsdk.multipro.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.GlobalComponents;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessConfig;

/**
 * 进程间sql
 */
public class MultiProcessDatabase {
    /**
     * For a table named "ad", the URI becomes baseUri + "/t_db/ttopensdk.db/ad". Callers append
     * the table name straight after the trailing slash.
     */
    private static String getDbUriPrefix(){
        return MultiProcessConfig.baseUri + "/t_db/ttopensdk.db/";
    }

    private static ContentResolver resolveContentResolver(Context currContext) {
        ContentResolver contentResolver = null;
        try {
            // A null context falls back to the application context. If anything throws, the method
            // returns null, and every caller then exits early.
            final Context context = ((null != currContext) ? (currContext) : GlobalComponents.getAppContext());
            contentResolver = context.getContentResolver();
        } catch (Throwable e) {
        }
        return contentResolver;
    }

    /**
     * Does nothing when the values are null or the table name is empty. The URI the provider
     * returns is discarded, so callers cannot tell whether the row was written.
     */
    public static synchronized void insert(Context currContext, String tableName, ContentValues contentValue) {
        if ((null != contentValue) && !TextUtils.isEmpty(tableName)) {
            try {
                ContentResolver contentResolver = resolveContentResolver(currContext);
                if (null == contentResolver) {
                    return;
                }

                Uri uri = Uri.parse(getDbUriPrefix() + tableName);
                contentResolver.insert(uri, contentValue);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns the provider's row count, or 0 when the table name is empty, no resolver is found,
     * or the call throws.
     */
    public static synchronized int delete(Context currContext, String tableName, String where, String[] whereArgs) {
        int deleteEffectItems = 0;
        if (!TextUtils.isEmpty(tableName)) {
            try {
                ContentResolver contentResolver = resolveContentResolver(currContext);
                if (null == contentResolver) {
                    return deleteEffectItems;
                }

                // 1. create uri
                Uri uri = Uri.parse(getDbUriPrefix() + tableName);

                // 2. delete with uri
                deleteEffectItems = contentResolver.delete(uri, where, whereArgs);
            } catch (Throwable e) {
            }
        }
        return deleteEffectItems;
    }

    public static synchronized int update(Context currContext
            , String tableName
            , ContentValues values
            , String whereClause
            , String[] whereArgs) {
        int updateEffectItems = 0;
        // Null values or an empty table name skip the provider entirely and return 0.
        if ((null != values) && !TextUtils.isEmpty(tableName)) {
            try {
                ContentResolver contentResolver = resolveContentResolver(currContext);
                if (null == contentResolver) {
                    return updateEffectItems;
                }

                // 1. create uri
                Uri uri = Uri.parse(getDbUriPrefix() + tableName);

                // 2. update with uri
                updateEffectItems = contentResolver.update(uri, values, whereClause, whereArgs);
            } catch (Throwable e) {
            }
        }
        return updateEffectItems;
    }

    /**
     * Returns null on an empty table name, when no resolver is found, or on any exception. A
     * returned cursor belongs to the caller, who must close it.
     */
    public static synchronized Cursor query(Context currContext
            , String tableName
            , String[] columns
            , String selection
            , String[] selectionArgs
            , String groupBy
            , String having
            , String orderBy) {
        if (!TextUtils.isEmpty(tableName)) {
            try {
                ContentResolver contentResolver = resolveContentResolver(currContext);
                if (null == contentResolver) {
                    return null;
                }

                // 1. create uri
                Uri uri = Uri.parse(getDbUriPrefix() + tableName);

                // 2. query with uri
                return contentResolver.query(uri, columns, selection, selectionArgs, orderBy);
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * The statement is URL-encoded into a "sql" query parameter under the "unknown/execSQL" path
     * and delivered via getType. The returned type is ignored, so success is never reported back.
     */
    public static synchronized void execSql(Context currContext, String rawSql) {
        if (!TextUtils.isEmpty(rawSql)) {
            try {
                ContentResolver contentResolver = resolveContentResolver(currContext);
                if (null == contentResolver) {
                    return;
                }

                // 1. create uri
                Uri uri = Uri.parse(getDbUriPrefix() + "unknown/execSQL?sql=" + Uri.encode(rawSql));

                // 2. get type
                contentResolver.getType(uri);
            } catch (Throwable e) {
            }
        }
    }
}
