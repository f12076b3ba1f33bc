/*
 * Stores news lists, per-scenario response headers and child news in SQLite through one shared
 * instance over NewsDbHelper. Each scenario has its own news table, named by ONews.TABLE_NAME;
 * tbl_newsresponseheader holds all headers. Saving a response first writes its header, clears the
 * scenario if the header asks for a reset, then gives each item an x_seq below the current minimum
 * (prepend) or above the current maximum (append) and inserts it, replacing any row with the same
 * contentid. Most methods open the writable database per call, return an empty list or ERROR when
 * it can't be opened, and create the scenario table before use. The async variants post the same
 * work to DbThread.
 */
package com.cmcm.onews.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponse;
import com.cmcm.onews.model.ONewsResponseHeader;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.util.DbThread;
import com.cmcm.onews.util.SqliteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻数据存储类
 */
public class NewsStorage {

    private static final int FAILED = -1;
    /**
     * Sentinel from deleteNewsByContentId when the delete threw. saveNewsItem uses it to skip the
     * retry; it is negative, so no real row count can equal it.
     */
    private static final int SKIPPED = -2;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile NewsStorage INSTANCE = null;

    /**
     * Returned in place of a count or result when the database can't be opened or an update fails.
     */
    public static final int ERROR = -1;

    /** 私有构造方法, 避免外部创建实例.*/
    private NewsStorage() {
        // Runs once, on the first getInstance call, and reads the SDK's context at that moment.
        dbHelper = NewsDbHelper.getInstance(ONewsSdk.INSTANCE.getContext());
    }

    NewsDbHelper dbHelper = null;

    /**
     * Returns null instead of throwing when the helper can't open the database; callers test for
     * null or rely on their own catch blocks.
     */
    protected SQLiteDatabase openDatabase() {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception ex) {
            // Ignore
        }
        return database;
    }

    /** 单例模式的获取实例方法.*/
    public static NewsStorage getInstance() {
        // Double-checked locking: the unsynchronized read avoids the lock once the instance
        // exists, and the second check inside the lock stops two threads from each building one.
        if (INSTANCE == null) {
            synchronized (NewsStorage.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NewsStorage();
                }
            }
        }
        return INSTANCE;
    }

    /* *********************************************************************** */
    /* ************************* http response *****************************  */
    /** 在工作线程中使用.*/
    @WorkerThread
    public int saveResponse(final ONewsResponse response, final boolean isPreload) {
        // number stays 0 when the header is not a success or its save returns a negative value; it
        // becomes ERROR only when the database can't be opened.
        int number = 0;
        int anchor = 0;
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            number = ERROR;
        } else if (response.header().success()) {
            // 插入Scenario的信息进是数据库
            long ret = saveHeader(db, response.header());
            if (SdkLogger.enabled) {
                SdkLogger.info("+ HEADER : " + ret);
            }
            if (ret >= 0) {
                // The reset runs before the anchor is read, so after a reset the anchor comes from
                // an emptied table and is 0.
                if (response.header().isNeedReset()) {
                    if (SdkLogger.enabled) {
                        SdkLogger.debug("isNeedReset");
                    }
                    removeScenario(response.scenario());
                }
                if (isPreload) {
                    // Prepend numbers items just below the smallest stored x_seq: with a minimum
                    // of 10 and 3 items they get 7, 8, 9.
                    anchor = queryMinSeq(db, response.scenario());
                    number = prependNews(db, response.scenario(), anchor, response.newsList(), false);
                } else {
                    // Append numbers items after the largest stored x_seq: with a maximum of 10
                    // and 3 items they get 11, 12, 13.
                    anchor = queryMaxSeq(db, response.scenario());
                    number = appendNewsInTransaction(db, response.scenario(), anchor, response.newsList(), false);
                }
            }
            if (SdkLogger.enabled) {
                SdkLogger.info("+ NEWS : " + number + " ANCHOR=" + anchor + " "
                        + (isPreload ? "前插" : "后插"));
            }
        }
        return number;
    }

    @WorkerThread
    public ONewsResponseHeader getHeader(ONewsScenario sc) {
        SQLiteDatabase db = openDatabase();
        // When the database can't be opened, callers get an empty header object, the same as when
        // no row exists.
        return (db != null) ? queryHeader(db, sc) : new ONewsResponseHeader();
    }

    @WorkerThread
    public static ONewsResponseHeader queryHeader(SQLiteDatabase db, ONewsScenario sc) {
        // Returned as built when no row matches the scenario or the query throws, so callers never
        // receive null.
        ONewsResponseHeader header = new ONewsResponseHeader();
        if (SdkLogger.enabled) {
            SdkLogger.info(" HEADER QUERY : " + sc);
        }
        Cursor c = null;
        try {
            c = db.query("tbl_newsresponseheader", null, "scenario=?",
                    new String[]{sc.getStringValue()}, null, null, null);
            // scenario is the lookup key, so at most the first matching row is read into the
            // header.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                header.fromCursor(c);
                if (SdkLogger.enabled) {
                    SdkLogger.info(" HEADER QUERY : " + header);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return header;
    }

    @WorkerThread
    public long saveHeader(SQLiteDatabase db, ONewsResponseHeader header) {
        long ret = 0;
        try {
            // Update first and insert only when no row matched, so each scenario keeps a single
            // header row. The update writes the values from x_expired_time().toContentValues(),
            // and the insert writes the header's own values.
            int updatedId = db.update("tbl_newsresponseheader", header.x_expired_time()
                    .toContentValues(), "scenario=?", new String[]{header.scenario()
                    .getStringValue()});
            if (updatedId > 0) {
                if (SdkLogger.enabled) {
                    SdkLogger.info(" HEADER UPDATE : " + header.scenario());
                }
            } else {
                // insert returns the new row id, or -1 on failure, which callers treat as a failed
                // header save.
                ret = db.insert("tbl_newsresponseheader", null, header.toContentValues());
                if (SdkLogger.enabled) {
                    SdkLogger.info(" HEADER INSERT : " + header.scenario());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /* *********************************************************************** */
    /* ***************************** news list ***************************  */

    /** 向新闻列表插入数据，通常用于前插操作.*/
    public int saveNews(ONewsScenario scenario, int startSequence, List<ONews> news,
            boolean isPushNews) {
        // isPushNews is passed through as useTransaction, so these saves run in one transaction
        // only when that flag is set.
        return prependNews(openDatabase(), scenario, startSequence, news, isPushNews);
    }

    /** 向新闻列表插入数据，通常用于后插操作.*/
    public int appendNews(ONewsScenario scenario, int startSequence, List<ONews> news,
            boolean isPushNews) {
        // Same pass-through as saveNews: isPushNews decides whether the inserts share one
        // transaction.
        return appendNewsInTransaction(openDatabase(), scenario, startSequence, news, isPushNews);
    }

    /* 获取最大的序列号 */
    public int getMaxSeq(ONewsScenario scenario) {
        return queryMaxSeq(openDatabase(), scenario);
    }

    protected int queryMaxSeq(SQLiteDatabase db, ONewsScenario scenario) {
        int ret = 0;
        if (db != null) {
            // Sorting by x_seq descending with limit 1 yields the largest seq; an empty table
            // gives 0.
            List<ONews> rows = queryNews(db, scenario, null, null, null, null, null,
                    "x_seq DESC",
                    "1");
            ret = rows.isEmpty() ? 0 : rows.get(0).x_seq();
        }
        return ret;
    }

    protected int queryMinSeq(SQLiteDatabase db, ONewsScenario scenario) {
        int ret = 0;
        if (db != null) {
            // Ascending sort with limit 1 yields the smallest seq; an empty table gives 0, so a
            // first prepend yields negative seqs.
            List<ONews> rows = queryNews(db, scenario, null, null, null, null, null,
                    "x_seq ASC",
                    "1");
            ret = rows.isEmpty() ? 0 : rows.get(0).x_seq();
        }
        return ret;
    }

    /** 从指定序号开始批量插入数据，序号倒序递减，已存在的数据先删除再插入，通常用于前插操作.*/
    protected int prependNews(SQLiteDatabase db, ONewsScenario scenario, int startSequence,
            List<ONews> newsList, boolean useTransaction) {
        if (db == null) {
            return ERROR;
        }
        // reset counts down from the list size, so the first item gets the lowest seq and list
        // order is kept below the anchor.
        int total = newsList.size();
        int reset = total;
        int inserted = 0;
        try {
            if (useTransaction) {
                db.beginTransaction();
            }
            for (ONews news : newsList) {
                // With startSequence 10 and 3 items: 10-3=7, then 10-2=8, then 10-1=9; no item
                // reaches startSequence itself.
                news.x_seq(startSequence - reset);
                reset --;
                long rowId = saveNewsItem(db, scenario, news);
                // saveNewsItem returns -1 only when both the insert and the retry failed, so only
                // those items go uncounted.
                if (rowId >= 0) {
                    inserted++;
                }
            }

            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            SdkLogger.errorStackTrace(e.getStackTrace());
        } finally {
            // In transaction mode the per-row count is replaced: the list size when endTransaction
            // returns, 0 when it throws.
            if (useTransaction) {
                if (endTransactionSafely(db)) {
                    inserted = total;
                } else {
                    inserted = 0;
                }
            }
        }
        return inserted;
    }

    /** 批量插入数据，是否在事务中处理由参数指定，不自动设置序列号.*/
    protected int insertNewsList(SQLiteDatabase db, ONewsScenario scenario,
            List<ONews> newsList, boolean useTransaction) {
        // Unlike prependNews and appendNewsInTransaction, this keeps whatever x_seq each item
        // already carries.
        if (db == null) {
            return ERROR;
        }
        int total = newsList.size();
        int inserted = 0;
        try {
            if (useTransaction) {
                db.beginTransaction();
            }
            for (ONews news : newsList) {
                long rowId = saveNewsItem(db, scenario, news);
                if (rowId >= 0) {
                    inserted++;
                }
            }

            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            SdkLogger.errorStackTrace(e.getStackTrace());
        } finally {
            if (useTransaction) {
                if (endTransactionSafely(db)) {
                    inserted = total;
                } else {
                    inserted = 0;
                }
            }
        }
        return inserted;
    }

    /** 批量插入数据，是否在事务中处理由参数指定，自动设置递增的序列号.*/
    protected int appendNewsInTransaction(SQLiteDatabase db, ONewsScenario scenario,
            int startSequence, List<ONews> newsList, boolean useTransaction) {
        if (db == null) {
            return ERROR;
        }
        int total = newsList.size();
        int inserted = 0;
        try {
            if (useTransaction) {
                db.beginTransaction();
            }
            // The table is created before the loop, so the inserts never hit a missing table.
            createTableIfNeeded(db, scenario);
            for (ONews news : newsList) {
                // Pre-increment makes the first item startSequence+1: from 10, items get 11, 12,
                // 13.
                news.x_seq(++startSequence);
                long rowId = saveNewsItem(db, scenario, news);
                if (rowId >= 0) {
                    inserted++;
                }
            }
            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (useTransaction) {
                if (endTransactionSafely(db)) {
                    inserted = total;
                } else {
                    inserted = 0;
                }
            }
        }
        return inserted;
    }

    /**
     * Same flow as appendNewsInTransaction but without renumbering; each item keeps its own x_seq.
     */
    protected int appendNewsList(SQLiteDatabase db, ONewsScenario scenario,
            List<ONews> newsList, boolean useTransaction) {
        if (db == null) {
            return ERROR;
        }
        int total = newsList.size();
        int inserted = 0;
        try {
            if (useTransaction) {
                db.beginTransaction();
            }
            createTableIfNeeded(db, scenario);
            for (ONews news : newsList) {
                long rowId = saveNewsItem(db, scenario, news);
                if (rowId >= 0) {
                    inserted++;
                }
            }
            if (useTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (useTransaction) {
                if (endTransactionSafely(db)) {
                    inserted = total;
                } else {
                    inserted = 0;
                }
            }
        }
        return inserted;
    }

    @WorkerThread
    protected static long saveNewsItem(SQLiteDatabase db, ONewsScenario scenario, ONews news) {
        // A first insert of -1 is taken to mean a clash on contentid; the old row is deleted and
        // the insert tried once more.
        long rowId = insertNews(db, scenario, news);
        // 插入失败时删除同contentid的旧数据后重新插入
        int deleted = rowId == -1 ? deleteNewsByContentId(db, scenario, news) : SKIPPED;
        if (deleted != SKIPPED) {
            rowId = insertNews(db, scenario, news);
        }
        return rowId;
    }

    @WorkerThread
    protected static long insertNews(SQLiteDatabase db, ONewsScenario scenario, ONews news) {
        long rowId = -1;
        try {
            // SQLiteDatabase.insert returns -1 on failure; a thrown exception also leaves -1, so
            // both look the same to saveNewsItem.
            rowId = db.insert(ONews.TABLE_NAME(scenario), null, news.toContentValues());
        } catch (Exception ex) {
            SdkLogger.errorStackTrace(ex.getStackTrace());
        }
        return rowId;
    }

    protected static int deleteNewsByContentId(SQLiteDatabase db, ONewsScenario scenario,
            ONews news) {
        int deleted = SKIPPED;
        try {
            // Removes every row in the scenario table that shares the item's contentid.
            deleted = db.delete(ONews.TABLE_NAME(scenario), "contentid=?",
                    new String[] {news.contentid()});
        } catch (Exception ex) {
            SdkLogger.errorStackTrace(ex.getStackTrace());
        }
        return deleted;
    }

    @WorkerThread
    protected static boolean endTransactionSafely(SQLiteDatabase db) {
        try {
            // endTransaction commits only if setTransactionSuccessful was called in the try block;
            // otherwise it rolls back. Either way, this returns true unless it throws.
            db.endTransaction();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /* *********************************************************************** */
    /* ***************************** query ***************************  */
    @WorkerThread
    public List<ONews> getNewsByContentId(ONewsScenario scenario, String contentId) {
        List<ONews> li = new ArrayList<ONews>();
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return li;
        }
        // Matching is exact on contentid; the list is empty when nothing matches or the query
        // fails.
        li = queryNews(db, scenario, null, "contentid=?", new String[]{contentId}, null, null, null, null);
        return li;
    }

    @WorkerThread
    public List<ONews> getNewsAfterSeq(ONewsScenario scenario, int seq, int limit) {
        List<ONews> rows = new ArrayList<ONews>();
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return rows;
        }

        SdkLogger.info("START---> "+seq);
        // A negative limit becomes null, which the query takes as no limit.
        String l = limit >= 0 ? String.valueOf(limit) : null;
        // Rows strictly after seq, oldest first: with seq 5 and limit 10 this returns up to 10
        // rows with x_seq 6 and up.
        rows = queryNews(db, scenario, null, "x_seq>"+seq, null, null, null, "x_seq ASC", l);
        return rows;
    }

    @WorkerThread
    protected static List<ONews> queryNews(SQLiteDatabase db, ONewsScenario scenario,
            String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        return queryNewsInternal(db, scenario, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit, true);
    }

    @WorkerThread
    protected static List<ONews> queryNewsInternal(SQLiteDatabase db, ONewsScenario scenario,
            String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit, boolean needCreateTableIfNeeded) {
        List<ONews> rows = new ArrayList<ONews>();
        Cursor c = null;
        try {
            if (needCreateTableIfNeeded) {
                createTableIfNeeded(db, scenario);
            }
            // All nine arguments map straight onto SQLiteDatabase.query against this scenario's
            // table.
            c = db.query(ONews.TABLE_NAME(scenario), columns, selection, selectionArgs, groupBy,
                    having, orderBy, limit);
            // On an empty cursor moveToFirst leaves it after the last row, so the loop doesn't run
            // and an empty list is returned.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ONews news = new ONews().fromCursor(c);
                rows.add(news);
                c.moveToNext();
            }
        } catch (Exception e) {
            // A failed query returns the rows read so far, often none, rather than throwing.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rows;
    }

    /**
     * Clears both body and x_bookmark for the item's contentid; returns the number of rows
     * updated, or -1 if the update threw.
     */
    protected long resetNewsBody(SQLiteDatabase db, ONewsScenario scenario, ONews news) {
        createTableIfNeeded(db, scenario);
        ContentValues cv = new ContentValues();
        cv.put("x_bookmark", 0);
        cv.put("body", "");
        long ret = -1;
        try {
            ret = db.update(ONews.TABLE_NAME(scenario), cv, "contentid=?",
                    new String[]{news.contentid()});
        } catch (Exception ex) {
            SdkLogger.errorStackTrace(ex.getStackTrace());
        }
        return ret;
    }

    @WorkerThread
    public List<ONews> getNewsWithoutBody(ONewsScenario scenario, int limit) {
        List<ONews> rows = new ArrayList<ONews>();
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return rows;
        }
        // SQLite reads "offset,count", so limit 5 gives "0,5": the first 5 body-less rows by
        // ascending x_seq.
        String l = "0," + limit;
        rows = queryNews(db, scenario, null, "body=?", new String[]{""}, null, null, "x_seq ASC", l);
        return rows;
    }

    @WorkerThread
    public void saveResponseAsync(final ONewsResponse response) {
        // Posts only the detail update, which changes rows that already exist and never inserts
        // new ones.
        DbThread.post(new Runnable() {
            @Override
            public void run() {
                updateNewsDetails(response);
            }
        });
    }

    @WorkerThread
    public int updateNewsDetails(ONewsResponse response) {
        SQLiteDatabase db = openDatabase();
        int ret = ERROR;
        if (db == null) {
            return ret;
        }

        // A failed header writes nothing and still returns 0; ERROR comes only from a missing
        // database or an exception.
        if (response.header().success()) {
            ret = 0;
            try {
                createTableIfNeeded(db, response.scenario());
                List<ONews> list = response.newsList();
                for (ONews news : list) {
                    ContentValues cv = new ContentValues();
                    // body, likecount and dislikecount are always overwritten, even with empty
                    // values from the response.
                    cv.put("body", news.body());
                    cv.put("likecount", news.likecount());
                    cv.put("dislikecount", news.dislikecount());
                    // The optional fields are written only when non-empty, so a blank value in the
                    // response keeps the stored one.
                    if (!TextUtils.isEmpty(news.headimage())) {
                        cv.put("headimage", news.headimage());
                    }
                    if (!TextUtils.isEmpty(news.originalurl())) {
                        cv.put("originalurl", news.originalurl());
                    }
                    if (!TextUtils.isEmpty(news.url())) {
                        cv.put("url", news.url());
                    }
                    if (!TextUtils.isEmpty(news.bodyimages())) {
                        cv.put("bodyimages", news.bodyimages());
                    }

                    int updatedId = db.update(ONews.TABLE_NAME(response.scenario()), cv,
                            "contentid=?", new String[]{news.contentid()});
                    // When no row has this contentid nothing is written; only the log line
                    // differs.
                    if (updatedId > 0) {
                        if (SdkLogger.enabled) {
                            SdkLogger.info(" ONEWS DETAIL UPDATE... ");
                        }
                    } else {
                        if (SdkLogger.enabled) {
                            SdkLogger.info(" ONEWS DETAIL INSERT... ");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // One exception stops the loop, so items after it are not updated and the whole
                // call reports ERROR.
                ret = ERROR;
            }
        } else {
            ret = 0;
        }

        return ret;
    }

    /** 清除正文并裁剪数据.*/
    public void cleanScenario(ONewsScenario sc) {
        // null where arguments clear the body of every row. Then 20 is kept in this scenario, and
        // the album scenario is trimmed with -1, which trimTable treats as 0 (keep none).
        clearBodies(sc, null, null);
        trimNews(sc, 20);
        trimNews(sc.toAlbumScenario(), -1);
    }

    protected void clearNews(ONewsScenario scenario) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }

        createTableIfNeeded(db, scenario);
        // Removes every row but keeps the table itself.
        db.execSQL("DELETE FROM " + ONews.TABLE_NAME(scenario));
    }

    /** 清除符合条件数据的正文.*/
    protected void clearBodies(ONewsScenario scenario, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }

        createTableIfNeeded(db, scenario);
        ContentValues cv = new ContentValues();
        cv.put("body", "");
        // A null whereClause updates every row in the table.
        db.update(ONews.TABLE_NAME(scenario), cv, whereClause, whereArgs);
    }

    /** 清除指定的Scenario数据.*/
    public void removeScenario(ONewsScenario sc) {
        // If the database can't be opened, trimTable returns ERROR and this scenario's table is
        // left as is.
        SQLiteDatabase db = openDatabase();
        // -1 becomes 0 inside trimTable, so every row goes. The album scenario is trimmed the same
        // way.
        trimTable(db, ONews.TABLE_NAME(sc), null, null, null, -1);
        trimNews(sc.toAlbumScenario(), -1);
    }

    public void deleteHeaders(ONewsScenario sc) {
        SQLiteDatabase db = openDatabase();
        try {
            // Headers are removed for both the scenario and its album scenario.
            db.delete("tbl_newsresponseheader", "scenario=?", new String[]{sc.getStringValue()});
            db.delete("tbl_newsresponseheader", "scenario=?", new String[]{sc.toAlbumScenario().getStringValue()});
        } catch (Exception ex) {
            SdkLogger.errorStackTrace(ex.getStackTrace());
        }
    }

    /* *********************************************************************** */
    /* ***************************** trim ***************************  */
    public int trimNews(ONewsScenario sc, int days) {
        createTableIfNeeded(openDatabase(), sc);
        // Despite the parameter name, days is passed as the number of rows to keep.
        return trimTable(openDatabase(), ONews.TABLE_NAME(sc), null, null, null, days);
    }

    /** 清除表并保留指定长度.*/
    protected static int trimTable(SQLiteDatabase db, String table, String[] columns,
            String selection, String[] selectionArgs, int savedLength) {
        if (db == null) {
            return ERROR;
        }
        // A negative length is treated as 0, so -1 from callers means "keep none".
        savedLength = savedLength >= 0 ? savedLength : 0;
        Cursor c = null;
        int deletedCount = 0;
        try {
            // No ORDER BY is given, so the rows that survive are the first ones in SQLite's scan
            // order.
            c = db.query(table, columns, selection, selectionArgs, null, null, null);
            List<Integer> idArray = new ArrayList<Integer>();
            // Nothing is deleted unless the row count exceeds savedLength. Otherwise, rows from
            // position savedLength to the end are deleted. With savedLength 20 and 25 rows,
            // positions 20 to 24 go: 5 deleted, 20 kept.
            if (c != null && c.getCount() > savedLength) {
                c.moveToPosition(savedLength);
                while (!c.isAfterLast()) {
                    // Each row's _id is collected before any delete, so deleting never moves the
                    // cursor under the loop.
                    idArray.add(c.getInt(c.getColumnIndex("_id")));
                    c.moveToNext();
                }
            }
            if (!idArray.isEmpty()) {
                for (Integer id : idArray) {
                    // One delete per _id; each call that returns without throwing adds to the
                    // count.
                    int result = db.delete(table, "_id=?", new String[]{String.valueOf(id)});
                    if (result >= 0) {
                        deletedCount++;
                    }
                }
            }
        } catch (Exception e) {
            SdkLogger.error(e.getMessage());
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return deletedCount;
    }

    public long getBodySizeSum(int offset, boolean hasBody, ONewsScenario scenario) {
        SQLiteDatabase db = openDatabase();
        long sum = 0;
        if (db == null) {
            return sum;
        }
        createTableIfNeeded(db, scenario);
        String sql = "";
        // With hasBody the offset is ignored and every row that still has a body is summed.
        if (hasBody) {
            sql = "select sum(bodysize) from "
                    + ONews.TABLE_NAME(scenario)
                    + " WHERE body != ''";
        } else {
            // Without a body, only the first offset rows by ascending x_seq are summed; offset 5
            // sums the 5 oldest body-less rows.
            sql = "select sum(bodysize) from ( select bodysize from "
                    + ONews.TABLE_NAME(scenario)
                    + " WHERE body = '' ORDER BY x_seq ASC "
                    + " limit " + offset
                    + " )";
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                // The column is read by the name SQLite gives the aggregate, so it must match the
                // select text exactly.
                sum = cursor.getLong(cursor.getColumnIndex("sum(bodysize)"));
            }
            cursor.close();
        } catch (Exception ex) {
            // A failed query leaves sum at 0.
            if (cursor != null) {
                cursor.close();
            }
        }
        return sum;
    }

    public void markRead(ONewsScenario scenario, String contentId) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        createTableIfNeeded(db, scenario);
        ContentValues cv = new ContentValues();
        // Sets isread to 1 for every row with this contentid.
        cv.put("isread", 1);
        try {
            db.update(ONews.TABLE_NAME(scenario), cv, "contentid=?", new String[]{contentId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    public void markExposed(ONewsScenario scenario, List<String> contentIds) {
        if (contentIds == null || contentIds.isEmpty()) {
            return;
        }

        // A null scenario, or a scenario whose type is 3 or 5, is left untouched.
        if (scenario == null
                || scenario.getType() == 3
                || scenario.getType() == 5) {
            return;
        }

        try {
            createTableIfNeeded(openDatabase(), scenario);
            for (String contentId : contentIds) {
                // Each id gets x_stimes set to 1 rather than incremented, so repeat calls don't
                // raise the count.
                setExposeTimes(scenario, contentId, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setExposeTimes(ONewsScenario scenario, String contentId, int times) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        // times is written as an absolute value, replacing what was stored.
        cv.put("x_stimes", times);
        try {
            db.update(ONews.TABLE_NAME(scenario), cv, "contentid=?", new String[]{contentId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    public void markClicked(ONewsScenario scenario, List<String> contentIds) {
        if (contentIds == null || contentIds.isEmpty()) {
            return;
        }

        if (scenario == null
                || scenario.getType() == 3
                || scenario.getType() == 5) {
            return;
        }

        try {
            createTableIfNeeded(openDatabase(), scenario);
            for (String contentId : contentIds) {
                setClickTimes(scenario, contentId, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickTimes(ONewsScenario scenario, String contentId, int times) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        // The update isn't wrapped in a try, so a failure reaches markClicked's catch and the
        // remaining ids are skipped.
        createTableIfNeeded(db, scenario);
        ContentValues cv = new ContentValues();
        cv.put("x_ctimes", times);
        db.update(ONews.TABLE_NAME(scenario), cv, "contentid=?", new String[]{contentId});
    }

    private static void createTableIfNeeded(SQLiteDatabase db, ONewsScenario scenario) {
        if (db != null) {
            // The schema step is delegated to ONews, which is called on every use here.
            ONews.onCreateTable(db, scenario);
        }
    }

    public void clearAllTables() {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }

        // Clears rows from every table SqliteUtils reports, news and header tables alike.
        List<String> tableNames = SqliteUtils.getTableNames(db);
        if (tableNames != null && !tableNames.isEmpty()) {
            for (String table : tableNames) {
                db.delete(table, null, null);
            }
        }
    }

    public List<ONews> getStickyNews(ONewsScenario scenario) {
        List<ONews> rows = new ArrayList<ONews>();
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return rows;
        }
        // Rows with stick set to 1, oldest first by x_seq.
        rows = queryNews(db, scenario, null, "stick=?", new String[]{"1"}, null, null, "x_seq ASC", null);
        return rows;
    }

    public boolean removeNews(ONewsScenario scenario, ONews news) {
        boolean ret = false;
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return ret;
        }

        createTableIfNeeded(db, scenario);
        // delete returns a count, so this is true whenever it completes, even if no row matched.
        ret = db.delete(ONews.TABLE_NAME(scenario), "contentid=?", new String[]{news.contentid()}) >= 0;
        return ret;
    }

    public List<ONews> getChildNews(ONewsScenario scenario, String parentCid) {
        List<ONews> rows = new ArrayList<ONews>();
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return rows;
        }
        // Child rows are found by x_parent_cid and returned in ascending x_seq.
        rows = queryNews(db, scenario, null, "x_parent_cid=?", new String[]{parentCid}, null, null, "x_seq ASC", null);
        return rows;
    }

    public void saveChildResponse(ONewsResponse response, String parentCid) {
        SQLiteDatabase db = openDatabase();
        // An empty or failed response returns early, leaving the old children in place.
        if (db == null || !response.header().success() || response.newsList() == null || response.newsList().isEmpty()) {
            return;
        }

        String lastUpdate = String.valueOf(response.header().lastupdatetime());
        // 插入Scenario的信息进是数据库
        long ret = saveHeader(db, response.header());
        if (SdkLogger.enabled) {
            SdkLogger.info("+ HEADER : " + ret);
        }
        if (ret >= 0) {
            try {
                // A failed delete of the old children is logged and the new children are still
                // saved.
                deleteChildNews(response.scenario(), parentCid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveChildNews(response, parentCid, lastUpdate);
        }
    }

    public void saveChildResponseAsync(final ONewsResponse response, final String parentCid) {
        // The same sequence as saveChildResponse, but run on DbThread.
        DbThread.post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = openDatabase();
                if (db == null || !response.header().success() || response.newsList() == null || response.newsList().isEmpty()) {
                    return;
                }

                String lastUpdate = String.valueOf(response.header().lastupdatetime());
                // 插入Scenario的信息进是数据库
                long ret = saveHeader(db, response.header());
                if (SdkLogger.enabled) {
                    SdkLogger.info("+ HEADER : " + ret);
                }
                if (ret >= 0) {
                    try {
                        deleteChildNews(response.scenario(), parentCid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    saveChildNews(response, parentCid, lastUpdate);
                }
            }
        });
    }

    public int deleteChildNews(ONewsScenario scenario, String parentCid) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return ERROR;
        }
        createTableIfNeeded(db, scenario);
        // Returns the number of child rows removed, or ERROR when the database can't be opened.
        return db.delete(ONews.TABLE_NAME(scenario), "x_parent_cid=?", new String[]{parentCid});
    }

    public void saveChildNews(ONewsResponse response, String parentCid, String lastUpdate) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        createTableIfNeeded(db, response.scenario());

        for (ONews news : response.newsList()) {
            // Each child is stamped with the parent cid and the header's lastupdatetime before the
            // insert; its x_seq is left unchanged.
            saveNewsItem(db, response.scenario(), news.x_parent_cid(parentCid).lastupdatetime(lastUpdate));
        }
    }

    public void clearAllData() {
        // Delegates to dropAllTables, which deletes rows but keeps every table.
        dropAllTables();
    }

    private void dropAllTables() {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        try {
            List<String> tableNames = SqliteUtils.getTableNames(db);
            if (tableNames == null|| tableNames.isEmpty()) {
                return;
            }
            for (String table : tableNames) {
                // Rows are deleted table by table; an exception stops the loop and is swallowed.
                String sql = "DELETE FROM " + table;
                db.execSQL(sql);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 每条新闻有字段为seq,指定新闻列表的起始seq,并且保存数据到数据库
     * @param response
     * @param prepend 是否需要前插
     * @return 0
     */
    public int assignSeqAndSave(ONewsResponse response,boolean prepend) {
        // The seqs are worked out on the calling thread from rows present now; the save on DbThread
        // numbers them again from the rows left after any reset and the saves before it. The
        // return value is always 0, whatever the save does.
        if (!response.header().success()) {
            return 0;
        }
        //赋值seq
        if (prepend) { //前插seq减少
            // Same numbering as prependNews: with a minimum of 10 and 3 items the seqs are 7, 8,
            // 9.
            int anchor = queryMinSeq(openDatabase(), response.scenario());
            int reset = response.newsList().size();
            for (ONews news : response.newsList()) {
                news.x_seq(anchor - reset);
                reset --;
            }
        } else { //后插，seq增加
            // Same numbering as appendNewsInTransaction: with a maximum of 10 the items get 11, 12
            // and so on.
            int anchor = getMaxSeq(response.scenario());
            for (ONews news:response.newsList()) {
                news.x_seq(++anchor);
            }
        }
        //存储
        int number = saveResponseInBackground(response,prepend);
        return number;
    }

    private int saveResponseInBackground(final ONewsResponse response,final boolean isPreload) {
        //存储资讯 seq
        DbThread.post(new Runnable() {
            @Override
            public void run() {
                // 插入Scenario的信息进是数据库
                long ret = saveHeader(openDatabase(), response.header());
                if (ret >= 0) {
                    // The reset, if any, runs before the anchor is read, so a reset scenario is
                    // numbered from 0.
                    SQLiteDatabase db = openDatabase();
                    if(response.header().isNeedReset()){
                        if (SdkLogger.enabled) {
                            SdkLogger.debug("isNeedReset");
                        }
                        removeScenario(response.scenario());
                    }
                    if(isPreload){
                        // Numbered here, on DbThread, so two saves never share an anchor.
                        prependNews(db, response.scenario(), queryMinSeq(db, response.scenario()), response.newsList(), false);
                    }else{
                        appendNewsInTransaction(db, response.scenario(), queryMaxSeq(db, response.scenario()), response.newsList(), false);
                    }
                }
            }
        });
        return 0;
    }
}
