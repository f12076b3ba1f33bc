/*
 * Exposes per-scenario news tables and a response-header table as a ContentProvider. Each content
 * URI is routed to NewsStorage2 helpers or to direct SQLite calls on the NewsDbHelper database.
 * initUris builds the authority, the public URI constants and the matcher once; onCreate calls it,
 * and other code may call it earlier with a Context. Scenario routes parse an ONewsScenario from
 * the URI and call NewsStorage2.createNewsTable for it before touching its table. Unmatched URIs
 * return null or -1, and -1 also marks a failed or empty write.
 */
package com.cmcm.onews.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponseHeader;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.SdkLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ONewsProvider extends ContentProvider {

    /**
     * Public and mutable. If it is set before initUris runs, that value is kept instead of the
     * package-derived default.
     */
    public static String AUTHORITY = null;
    public static Uri CONTENT_URI_BASE;
    public static Uri CONTENT_URI_NEWS;
    public static Uri CONTENT_URI_HEADER;
    public static Uri CONTENT_URI_SCENARIO;
    public static Uri CONTENT_URI_BEFORE;
    public static Uri CONTENT_URI_AFTER;
    public static Uri CONTENT_URI_USER;
    public static Uri CONTENT_URI_ALBUM;
    public static Uri CONTENT_URI_CACHE;
    public static Uri CONTENT_URI_BODY;

    /**
     * Empty until initUris adds the routes, so before then match returns NO_MATCH for every URI.
     */
    private final static UriMatcher URI_MATCHER;
    private final static int CODE_NEWS = 2;
    private final static int CODE_NEWS_HEADER = 6;
    private final static int CODE_NEWS_SCENARIO = 8;
    private final static int CODE_NEWS_BEFORE = 10;
    private final static int CODE_NEWS_AFTER = 12;
    private final static int CODE_NEWS_USER = 14;
    private final static int CODE_NEWS_ALBUM = 16;
    private final static int CODE_NEWS_CACHE = 18;
    private final static int CODE_NEWS_BODY = 20;
    /**
     * The codes only need to be distinct within this matcher.
     */
    private final static int CODE_SCENARIO_DELETE_HEADER = 21;

    /**
     * Declared volatile so the unlocked first check sees a true written by another thread. The
     * second check inside LOCK stops two threads from both adding routes.
     */
    private static volatile boolean sInitialized = false;
    /**
     * A zero-length array used only as a monitor.
     */
    private static byte[] LOCK = new byte[0];

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    }

    public static void initUris(Context context) {
        if (sInitialized) return;
        synchronized (LOCK) {
            if (sInitialized) return;
            SdkLogger.logProvider("initUris");
            if (TextUtils.isEmpty(AUTHORITY)) {
                if (null == context) {
                    throw new NullPointerException("NewsUISdk Context is null,you must init NewsUISdk");
                }
                AUTHORITY = context.getPackageName() + "_news";
            }
            SdkLogger.logProvider("AUTHORITY : " + AUTHORITY);

            CONTENT_URI_BASE = Uri.parse("content://" + AUTHORITY);
            CONTENT_URI_NEWS = Uri.withAppendedPath(CONTENT_URI_BASE, "news");
            CONTENT_URI_HEADER = Uri.withAppendedPath(CONTENT_URI_BASE, "news/header");
            CONTENT_URI_SCENARIO = Uri.withAppendedPath(CONTENT_URI_BASE, "news/scenario");
            CONTENT_URI_BEFORE = Uri.withAppendedPath(CONTENT_URI_BASE, "news/before");
            CONTENT_URI_AFTER = Uri.withAppendedPath(CONTENT_URI_BASE, "news/after");
            CONTENT_URI_USER = Uri.withAppendedPath(CONTENT_URI_BASE, "news/user");
            CONTENT_URI_ALBUM = Uri.withAppendedPath(CONTENT_URI_BASE, "news/album");
            CONTENT_URI_CACHE = Uri.withAppendedPath(CONTENT_URI_BASE, "news/cache");
            CONTENT_URI_BODY = Uri.withAppendedPath(CONTENT_URI_BASE, "news/body");

            URI_MATCHER.addURI(AUTHORITY, "news", CODE_NEWS);
            URI_MATCHER.addURI(AUTHORITY, "news/header", CODE_NEWS_HEADER);
            URI_MATCHER.addURI(AUTHORITY, "news/scenario", CODE_NEWS_SCENARIO);
            URI_MATCHER.addURI(AUTHORITY, "news/before", CODE_NEWS_BEFORE);
            URI_MATCHER.addURI(AUTHORITY, "news/after", CODE_NEWS_AFTER);
            URI_MATCHER.addURI(AUTHORITY, "news/user", CODE_NEWS_USER);
            URI_MATCHER.addURI(AUTHORITY, "news/album", CODE_NEWS_ALBUM);
            URI_MATCHER.addURI(AUTHORITY, "news/cache", CODE_NEWS_CACHE);
            URI_MATCHER.addURI(AUTHORITY, "news/body", CODE_NEWS_BODY);
            // This path has its own code, so deleteheader URIs route separately from the
            // news/scenario route.
            URI_MATCHER.addURI(AUTHORITY, "news/scenario/deleteheader", CODE_SCENARIO_DELETE_HEADER);

            // Set last and inside the lock, so no thread sees true before every URI and route
            // exists.
            sInitialized = true;
        }
    }

    @Override
    public boolean onCreate() {
        SdkLogger.logProvider("provider onCreate");
        // Covers apps that never called initUris themselves; a later call returns at the first
        // check.
        initUris(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor ret = null;
        if (SdkLogger.DEBUG)
            SdkLogger.logProvider(uri.toString());
        SQLiteDatabase db = null;
        // Opening the database can throw. That failure is printed, and query then returns null
        // instead of propagating the exception.
        try {
            db = NewsDbHelper.getInstance(getContext()).getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db != null) {
            switch (URI_MATCHER.match(uri)) {
                case CODE_NEWS_HEADER:
                    NewsStorage2.createHeaderTable(db);
                    ret = queryHeaders(db, selection, selectionArgs);
                    break;

                // Matches the user route but runs no query, so the result is null, the same as for
                // an unmatched URI.
                case CODE_NEWS_USER:
                    break;

                case CODE_NEWS_SCENARIO:
                    // This route and the body route parse with parseScenario, while the cache
                    // route uses parseScenarioFromUri. Grouping, having, order and limit come from
                    // parseQueryParams.
                    ONewsScenario scenario = UriQueryParser.parseScenario(uri);
                    NewsStorage2.createNewsTable(db, scenario);
                    Map<String, String> params = UriQueryParser.parseQueryParams(uri);
                    ret = queryNews(db, scenario, selection, selectionArgs, params);
                    break;

                case CODE_NEWS_CACHE:
                    ONewsScenario cacheScenario = UriQueryParser.parseScenarioFromUri(uri);
                    NewsStorage2.createNewsTable(db, cacheScenario);
                    ret = NewsStorage2.querySizeWithBody(db, cacheScenario);
                    break;


                case CODE_NEWS_BODY:
                    ONewsScenario bodyScenario = UriQueryParser.parseScenario(uri);
                    NewsStorage2.createNewsTable(db, bodyScenario);
                    Map<String, String> bodyParams = UriQueryParser.parseQueryParams(uri);
                    // The row count comes from the URI's query parameters through
                    // UriQueryParser.getCount.
                    ret = NewsStorage2.querySizeWithoutBody(db, bodyScenario, UriQueryParser.getCount(bodyParams));
                    break;

            }
        }
        return ret;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Returns -1 for an unmatched URI. Null or empty values also return -1, early, before the
        // URI is matched.
        int ret = -1;
        NewsDbHelper dbHelper = NewsDbHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            List<ONews> newsList = fromContentValuesArray(values);
            if (newsList == null || newsList.isEmpty()) {
                return ret;
            }
            switch (URI_MATCHER.match(uri)) {
                case CODE_NEWS_BEFORE:
                    ONewsScenario scenario = UriQueryParser.parseScenarioFromUri(uri);
                    NewsStorage2.createNewsTable(db, scenario);
                    // Inserts older items: the table's current minimum seq is fetched and handed
                    // to the descending insert. The after route mirrors this, using the maximum
                    // seq and an ascending insert.
                    int seq = NewsStorage2.getMinSeq(db, scenario);
                    ret = NewsStorage2.insertNewsDescending(db, scenario, seq, newsList, false);
                    break;

                case CODE_NEWS_AFTER:
                    ONewsScenario afterScenario = UriQueryParser.parseScenarioFromUri(uri);
                    NewsStorage2.createNewsTable(db, afterScenario);
                    int maxSeq = NewsStorage2.getMaxSeq(db, afterScenario);
                    ret = NewsStorage2.insertNewsAscending(db, afterScenario, maxSeq, newsList, false);
                    break;

                case CODE_NEWS_ALBUM:
                    ONewsScenario albumScenario = UriQueryParser.parseScenarioFromUri(uri);
                    NewsStorage2.createNewsTable(db, albumScenario);
                    // Album inserts take no seq anchor.
                    ret = NewsStorage2.insertNewsList(db, albumScenario, newsList);
                    break;

            }
        }
        return ret;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri ret = null;
        if (SdkLogger.DEBUG)
            SdkLogger.logProvider("insert " + uri.toString());
        SQLiteDatabase db = NewsDbHelper.getInstance(getContext()).getWritableDatabase();
        if (db != null) {
            long rowId = -1;
            switch (URI_MATCHER.match(uri)) {
                case CODE_NEWS_HEADER:
                    NewsStorage2.createHeaderTable(db);
                    // SQLiteDatabase.insert returns -1 on failure, and that -1 is still appended,
                    // giving a URI ending in /-1 rather than null.
                    rowId = db.insert("tbl_newsresponseheader", null, values);
                    ret = ContentUris.withAppendedId(CONTENT_URI_HEADER, rowId);
                    break;

                case CODE_NEWS_SCENARIO:
                    ONewsScenario scenario = UriQueryParser.parseScenarioFromUri(uri);
                    NewsStorage2.createNewsTable(db, scenario);
                    rowId = db.insert(ONews.TABLE_NAME(scenario), null, values);
                    ret = ContentUris.withAppendedId(CONTENT_URI_SCENARIO, rowId);
                    break;

                // Matches but inserts nothing, so ret stays null.
                case CODE_NEWS_USER:
                    break;
            }
        }
        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int ret = -1;
        if (SdkLogger.DEBUG)
            SdkLogger.logProvider("delete " + uri.toString());
        SQLiteDatabase db = NewsDbHelper.getInstance(getContext()).getWritableDatabase();
        if (db != null) {
            switch (URI_MATCHER.match(uri)) {
                // The bare news URI runs NewsStorage2.clearAllTables rather than a header-only
                // delete.
                case CODE_NEWS:
                    ret = deleteAllHeaders(db);
                    break;

                case CODE_NEWS_SCENARIO:
                    ONewsScenario scenario = UriQueryParser.parseScenarioFromUri(uri);
                    NewsStorage2.createNewsTable(db, scenario);
                    ret = deleteNewsTable(db, scenario);
                    break;

                case CODE_SCENARIO_DELETE_HEADER:
                    ONewsScenario mScenario = UriQueryParser.parseScenarioFromUri(uri);
                    NewsStorage2.createNewsTable(db, mScenario);
                    NewsStorage2.deleteHeader(db, mScenario);
                    // Returns 1 whatever the effect, because deleteHeader and clearScenario return
                    // no count here.
                    ret = 1;
                    break;
                case CODE_NEWS_USER:
                    ONewsScenario userScenario = UriQueryParser.parseScenarioFromUri(uri);
                    NewsStorage2.createNewsTable(db, userScenario);
                    clearScenario(db, userScenario);
                    ret = 1;
                    break;
                case CODE_NEWS_ALBUM:
                    ONewsScenario delScenario = UriQueryParser.parseScenarioFromUri(uri);
                    NewsStorage2.createNewsTable(db, delScenario);
                    // This is the only delete route that passes the caller's selection through.
                    ret = NewsStorage2.deleteNews(db, delScenario, selection, selectionArgs);
                    break;
            }
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int ret = -1;
        if (SdkLogger.DEBUG)
            SdkLogger.logProvider("update " + uri.toString());
        SQLiteDatabase db = NewsDbHelper.getInstance(getContext()).getWritableDatabase();
        if (db != null) {

            switch (URI_MATCHER.match(uri)) {
                case CODE_NEWS_HEADER:
                    NewsStorage2.createHeaderTable(db);
                    // The header is rebuilt from the values and saved whole. The selection
                    // arguments are not used on this route.
                    ONewsResponseHeader header = ONewsResponseHeader.fromContentValues(values);
                    ret = NewsStorage2.saveHeader(db, header);
                    break;
                case CODE_NEWS_SCENARIO:
                    ONewsScenario scenario = UriQueryParser.parseScenarioFromUri(uri);
                    NewsStorage2.createNewsTable(db, scenario);
                    ret = NewsStorage2.updateNews(db, scenario, values, selection, selectionArgs);
                    break;
            }
        }
        return ret;
    }

    /**
     * The table name must match the literal used by insert. Any exception yields null.
     */
    private Cursor queryHeaders(SQLiteDatabase db, String selection, String[] selectionArgs) {
        Cursor ret = null;
        try {
            ret = db.query("tbl_newsresponseheader", null, selection, selectionArgs,
                    null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Grouping, having, order and limit all come from the URI parameters. The sortOrder argument
     * of query is not used.
     */
    private Cursor queryNews(SQLiteDatabase db, ONewsScenario scenario, String selection, String[] selectionArgs, Map<String, String> params) {
        Cursor ret = null;
        try {
            ret = db.query(ONews.TABLE_NAME(scenario), null, selection, selectionArgs,
                    UriQueryParser.getGroup(params), UriQueryParser.getHaving(params),
                    UriQueryParser.getOrder(params), UriQueryParser.getLimit(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Despite the name, clears every table through NewsStorage2.clearAllTables.
     */
    private int deleteAllHeaders(SQLiteDatabase db) {
        return NewsStorage2.clearAllTables(db);
    }

    /**
     * Removes all rows but keeps the table. Returns 1 on success and -1 if execSQL throws.
     */
    public int deleteNewsTable(SQLiteDatabase db, ONewsScenario scenario) {
        int ret = -1;
        try {
            db.execSQL("DELETE FROM " + ONews.TABLE_NAME(scenario));
            ret = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void clearScenario(SQLiteDatabase db, ONewsScenario scenario) {
        // 清理正文，并裁剪主场景与专辑场景的新闻
        NewsStorage2.clearBody(db, scenario, null, null);
        // Trims the main scenario with a count of 20 and its album scenario with -1.
        // NewsStorage2.trimNews decides what each count means.
        NewsStorage2.trimNews(db, scenario, 20);

        ONewsScenario albumCapacity = scenario.toAlbumScenario();
        NewsStorage2.trimNews(db, albumCapacity, -1);

    }

    /**
     * Returns null rather than an empty list for null or empty input, and bulkInsert treats both
     * as nothing to insert. Each element is converted in order by ONews.fromContentValues.
     */
    private List<ONews> fromContentValuesArray(ContentValues[] values) {
        if (values == null || values.length == 0) {
            return null;
        }
        List<ONews> newsList = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            newsList.add(ONews.fromContentValues(values[i]));
        }
        return newsList;
    }

}
