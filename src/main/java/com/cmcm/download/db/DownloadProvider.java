/*
 * Stores download records in one SQLite table and serves them through a content provider whose
 * authority is built from the host package name. A private SQLiteOpenHelper creates the table on
 * first open and drops and recreates it on a version change. Query, insert, delete and update each
 * get a writable database through openDatabase and return null or 0 when that fails. A static
 * UriMatcher that onCreate fills with a list path and a numeric-id path routes each request.
 * Insert filters and defaults the incoming columns, and changes notify the request URI so cursors
 * from query can reload.
 */
package com.cmcm.download.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.download.file.AppContextHolder;
import com.cmcm.download.file.DownloadLogger;
import com.cmcm.download.framework.DownloadService;

/**
 * DownloadManager 的 Provider
 */
public class DownloadProvider extends ContentProvider {

    /**
     * Created in onCreate; while it is null, openDatabase returns null and every operation returns
     * early.
     */
    private SQLiteOpenHelper dbHelper = null;

    private static final String DB_NAME = "cmshow_downloads_sdk.db";
    private static final String TABLE_NAME = "cmshow_downloads_sdk";

    // MIME类型
    private static final String MIME_DIR = "vnd.android.cursor.dir/cmdownlods";
    private static final String MIME_ITEM = "vnd.android.cursor.item/cmdownloads";

    private static final int MATCH_DOWNLOAD_LIST = 1;
    private static final int MATCH_DOWNLOAD_ID = 2;

    /**
     * Static, so every provider instance in the process shares it; it holds no patterns until
     * onCreate registers them, and until then every URI matches NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Schema version 1; the helper calls onCreate when the database has no schema yet and
     * onUpgrade when the stored version differs.
     */
    private final class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards every stored download row, because the table is dropped before
            // being created again with the current columns.
            dropTable(db);
            createTable(db);
            DownloadLogger.logInfo("GMDLDMGR", "enter DatabaseHelper.onUpgrade");
        }

    }


    /**
     * IF EXISTS keeps a missing table from being an error, and any other SQLException is ignored
     * so the following createTable still runs.
     */
    private void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        } catch (SQLException e) {
        }
    }

    private void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "uri TEXT, " +
                    "method INTEGER, " +
                    "entity TEXT, " +
                    "no_integrity BOOLEAN, " +
                    "hint TEXT, " +
                    "otaupdate BOOLEAN, " +
                    "_data TEXT, " +
                    "mimetype TEXT, " +
                    "destination INTEGER, " +
                    "no_system BOOLEAN, " +
                    "visibility INTEGER, " +
                    "control INTEGER, " +
                    "status INTEGER, " +
                    "numfailed INTEGER, " +
                    "lastmod BIGINT, " +
                    "notificationpackage TEXT, " +
                    "notificationclass TEXT, " +
                    "notificationextras TEXT, " +
                    "cookiedata TEXT, " +
                    "useragent TEXT, " +
                    "referer TEXT, " +
                    "total_bytes INTEGER, " +
                    "current_bytes INTEGER, " +
                    "etag TEXT, " +
                    "uid INTEGER, " +
                    "otheruid INTEGER, " +
                    "title TEXT, " +
                    "description TEXT, " +
                    "apkid TEXT, " +
                    "scanned BOOLEAN, " +
                    "extra TEXT, " +
                    "only_wifi BOOLEAN" +
                    ");");
        } catch (SQLException e) {
            // The rethrow makes the helper fail to open; openDatabase catches that and returns
            // null, so the calling operation returns null or 0.
            Log.e("CMDownloadManager", "couldn't create table in downloads database");
            throw e;
        }
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/" + "download");
    }

    /**
     * getContentUri and the matcher patterns registered in onCreate both use this value, so URIs
     * built here are the ones the provider recognises.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + "_adsdk" + "_picks";
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        // The # wildcard matches only a numeric segment, so later code can parse path segment 1 as
        // a number without checking it.
        uriMatcher.addURI(getAuthority(getContext()), "download", MATCH_DOWNLOAD_LIST);
        uriMatcher.addURI(getAuthority(getContext()), "download/#", MATCH_DOWNLOAD_ID);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        // An unknown URI falls to the default branch and yields null after a warning.
        switch (uriMatcher.match(uri)) {
            case MATCH_DOWNLOAD_LIST:
                type = MIME_DIR;
                break;

            case MATCH_DOWNLOAD_ID:
                type = MIME_ITEM;
                break;

            default:
                Log.w("CMDownloadManager", "calling getType on an unknown URI: " + uri);
        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // 获得db
        SQLiteDatabase db = openDatabase();
        // A null cursor is returned both when the database can't be opened and when the query
        // below throws.
        if (db == null) {
            return null;
        }

        Cursor cursor = null;

        // 转换为标准SQL进行查询
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // 化简成不同item使用不同Query
        switch (uriMatcher.match(uri)) {
            case MATCH_DOWNLOAD_LIST:
                qb.setTables(TABLE_NAME);
                break;

            case MATCH_DOWNLOAD_ID:
                qb.setTables(TABLE_NAME);
                qb.appendWhere("_id=");
                // Segment 0 is download and segment 1 is the id, so .../download/7 limits results
                // to _id=7 on top of any selection passed in.
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            default:

                break;
        }

        try {
            cursor = qb.query(db, projection, selection, selectionArgs,
                    null, null, sortOrder);

            Context ctx = getContext();
            if (null != cursor && null != ctx) {
                // Registering the request URI lets this cursor react to the notifyChange calls
                // that insert, delete and update make.
                cursor.setNotificationUri(ctx.getContentResolver(), uri);
            }

        } catch (Throwable e) {
            Log.e("CMDownloadManager", "query failed: " + uri, e);
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = openDatabase();
        if (db == null) return null;

        long rowID = -1;
        // 这里只支持添加一个
        switch (uriMatcher.match(uri)) {
            // Only the list URI accepts inserts; an id URI or an unknown URI returns null without
            // touching the database.
            case MATCH_DOWNLOAD_LIST:
                break;

            case MATCH_DOWNLOAD_ID:
            default:

                return null;
        }

        // call provider to add the new item
        ContentValues filteredValues = new ContentValues();
        // base
        copyString("apkid", initialValues, filteredValues);

        // Only the listed columns are copied from the input, and a column that is absent there is
        // left out, so the row stores NULL for it.
        copyString("uri", initialValues, filteredValues);
        copyString("entity", initialValues, filteredValues);
        copyBoolean("no_integrity", initialValues, filteredValues);
        copyString("hint", initialValues,
                filteredValues);

        copyString("mimetype", initialValues, filteredValues);

        // extra
        copyString("extra", initialValues, filteredValues);
        copyBoolean("only_wifi", initialValues, filteredValues);

        // dest
        final Integer dest = initialValues.getAsInteger("destination");
        // The destination is kept as given, and it also chooses the default visibility below.
        if (dest != null) {
            filteredValues.put("destination", dest);
        }
        // visibility
        Integer vis = initialValues.getAsInteger("visibility");
        // Without an explicit visibility, destination 0 gives 1 and anything else, including no
        // destination, gives 2; for example, destination 3 with no visibility stores 2.
        if (vis == null) {
            if (dest != null && dest == 0) {
                filteredValues.put("visibility", 1);
            } else {
                filteredValues.put("visibility", 2);
            }
        } else {
            filteredValues.put("visibility", vis);
        }
        // cntrl
        copyInteger("control", initialValues, filteredValues);

        // STATUS and lastmod
        filteredValues.put("status", 190);
        // Every new row gets status 190 and the current time as lastmod, whatever the caller
        // passed for those keys.
        filteredValues.put("lastmod", System.currentTimeMillis());

        // notification
        String pack = initialValues
                .getAsString("notificationpackage");
        String clazz = initialValues
                .getAsString("notificationclass");
        // The notification target is stored only as a pair; if either the package or the class is
        // empty, neither column is written.
        if (!TextUtils.isEmpty(pack) && !TextUtils.isEmpty(clazz)) {
            filteredValues.put("notificationpackage", pack);
            filteredValues.put("notificationclass", clazz);
        }
        copyString(
                "notificationextras",
                initialValues, filteredValues);

        // internal cs
        copyString("cookiedata", initialValues,
                filteredValues);
        copyString("useragent", initialValues,
                filteredValues);
        copyString("referer", initialValues, filteredValues);

        copyInteger("otheruid", initialValues,
                filteredValues);

        // The calling process's uid is the default, but copyInteger on the next line replaces it
        // whenever the caller supplied a uid.
        filteredValues.put("uid", Binder.getCallingUid());
        copyInteger("uid", initialValues, filteredValues);

        copyString("title", initialValues, filteredValues);
        copyString("description", initialValues,
                filteredValues);

        // Written unconditionally; when the caller left total_bytes out, getAsLong gives null and
        // the column is stored as NULL.
        filteredValues.put("total_bytes",
                initialValues.getAsLong("total_bytes"));

        Log.i("ROM_DEBUG",
                "DownloadProvider.insert before start DownloadService 1");
        Context ctx = getContext();
        // Without a context the method returns before inserting, so no row is created.
        if (null == ctx) {
            return null;
        }

        // The service is started before the row exists, and once more after a successful insert
        // below.
        ctx.startService(new Intent(ctx, DownloadService.class));

        try {
            rowID = db.insert(TABLE_NAME, null,
                    filteredValues);
        } catch (Exception e) {
            logError(e);
        }

        Uri ret = null;

        if (rowID != -1) {
            Log.i("ROM_DEBUG",
                    "DownloadProvider.insert before start DownloadService 2");
            ctx.startService(new Intent(ctx, DownloadService.class));
            ret = Uri.parse(getContentUri(getContext()) + "/" + rowID);
            ctx.getContentResolver().notifyChange(uri, null);
        }

        return ret;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // 获得db
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return 0;
        }

        final String myWhere = where;

        // 转换为标准SQL进行查询
        int count = 0;

        switch (uriMatcher.match(uri)) {

            case MATCH_DOWNLOAD_LIST:
            case MATCH_DOWNLOAD_ID:
                // For the id URI the clauses combine as ( status=190 ) AND ( _id = 5 ); with an
                // empty where only the _id clause remains, and for the list URI an empty where
                // leaves the string empty, which deletes every row.
                String finalWhere = "";
                if (!TextUtils.isEmpty(myWhere)) {
                    if (uriMatcher.match(uri) == MATCH_DOWNLOAD_LIST) {
                        finalWhere = "( " + myWhere + " )";
                    } else {
                        finalWhere = "( " + myWhere + " ) AND";
                    }
                }

                if (uriMatcher.match(uri) == MATCH_DOWNLOAD_ID) {
                    finalWhere += " ( _id = "
                            + Long.parseLong(uri.getPathSegments().get(1)) + " ) ";
                }

                try {
                    // Observers are notified after any call that doesn't throw, even one that
                    // removed no rows; after an exception the count stays 0.
                    count += db.delete(TABLE_NAME, finalWhere, whereArgs);
                    Context ctx = getContext();
                    if (null != ctx) {
                        ctx.getContentResolver().notifyChange(uri, null);
                    }
                } catch (Exception e) {
                    logError(e);
                    count = 0;
                }

                break;

            // An unknown URI is ignored and reports 0 deleted rows.
            default:

        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {

        // 获得db
        SQLiteDatabase db = openDatabase();
        if (db == null) return 0;

        boolean startService = false;
        final String myWhere = where;

        // A control value in the update marks that the service must start after the write; the
        // value itself is written unchanged.
        Integer control = values.getAsInteger("control");
        if (control != null) {
            values.put("control", control);
            startService = true;
        }

        // 转换为标准SQL进行查询
        int count = 0;

        switch (uriMatcher.match(uri)) {

            case MATCH_DOWNLOAD_LIST:
            case MATCH_DOWNLOAD_ID:
                String finalWhere = "";
                // A non-null where is put in parentheses and, for the id URI, joined with AND to
                // the _id clause, for example ( title='x' ) AND ( _id = 5 ).
                if (myWhere != null) {
                    if (uriMatcher.match(uri) == MATCH_DOWNLOAD_LIST) {
                        finalWhere = "( " + myWhere + " )";
                    } else {
                        finalWhere = "( " + myWhere + " ) AND ";
                    }
                }

                if (uriMatcher.match(uri) == MATCH_DOWNLOAD_ID) {
                    finalWhere += " ( _id = "
                            + Long.parseLong(uri.getPathSegments().get(1)) + " ) ";
                }

                // An empty values set skips the write and leaves count at 0; a failing update is
                // logged and also leaves count at 0.
                if (values.size() > 0) {
                    try {
                        count += db.update(TABLE_NAME, values, finalWhere,
                                whereArgs);
                    } catch (Exception e) {
                        logError(e);
                    }
                }
                Context ctx = getContext();
                // Observers are notified only when at least one row changed, while starting the
                // service depends only on whether control was supplied.
                if (null != ctx && count > 0) {
                    ctx.getContentResolver().notifyChange(uri, null);
                }
                if (startService && null != ctx) {
                    ctx.startService(new Intent(ctx, DownloadService.class));
                }
                break;

            // Unlike query and delete, update throws for an unrecognised URI.
            default:
                Log.d("CMDownloadManager", "updating unknown/invalid URI: " + uri);
                throw new UnsupportedOperationException("Cannot update URI: " + uri);
        }

        return count;
    }

    /**
     * getWritableDatabase creates or upgrades the schema on first use; any failure there,
     * including the error rethrown by createTable, is logged and becomes a null result.
     */
    private SQLiteDatabase openDatabase() {
        SQLiteDatabase ret = null;
        try {

            if (dbHelper != null) {
                ret = dbHelper.getWritableDatabase();
            }

        } catch (Exception e) {
            logError(e);
        }

        return ret;
    }

    private void logError(Exception e) {
        e.printStackTrace();
    }

    // helper function
    private static final void copyInteger(String name, ContentValues from, ContentValues to) {
        // Copies only when the value exists and converts to an Integer, so the target never gets a
        // null entry for this key.
        Integer val = from.getAsInteger(name);
        if (val != null) {
            to.put(name, val);
        }
    }

    /**
     * Same rule as copyInteger, applied to booleans.
     */
    private static final void copyBoolean(String name, ContentValues from, ContentValues to) {
        Boolean val = from.getAsBoolean(name);
        if (val != null) {
            to.put(name, val);
        }
    }

    /**
     * Same rule for strings; getAsString turns any non-null stored value into its string form, so
     * only an absent or null entry is skipped.
     */
    private static final void copyString(String name, ContentValues from, ContentValues to) {
        String val = from.getAsString(name);
        if (val != null) {
            to.put(name, val);
        }
    }

    private Context getAppContext() {
        return AppContextHolder.getAppContext();
    }
}
