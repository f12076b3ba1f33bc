/*
 * Static helpers persist news items and response headers in SQLite, with one news table per
 * scenario, named by ONews.TABLE_NAME. Inserts give each item an x_seq number counted from a
 * caller-supplied bound, and getMaxSeq and getMinSeq read the current highest and lowest values
 * back. insertNews falls back to deleting by contentid and inserting again when the first insert
 * fails. The remaining methods query, update, trim, clear bodies and size tables, and most of them
 * catch exceptions and report sentinel codes instead of throwing.
 */
package com.cmcm.onews.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.WorkerThread;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponseHeader;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.util.SqliteUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsStorage2 {

    public static final int RESULT_FAILED = -1;
    public static final int RESULT_SUCCESS = 1;

    /**
     * Equals the -1 that SQLiteDatabase.insert returns on failure, so insertNewsRow reports a
     * failed insert and an exception the same way.
     */
    private static final int NOT_FOUND = -1;
    /**
     * Never a real delete or update count, which is at least 0, so callers can tell that the call
     * itself threw.
     */
    private static final int UNSET = -2;

    /**
     * Updates only the expiry values of an existing header row and inserts the full header when no
     * row for the scenario matched. The result is 0 after an update or an exception, and the
     * insert's row id (or -1) after an insert.
     */
    @WorkerThread
    public static int saveHeader(SQLiteDatabase db, ONewsResponseHeader header) {
        long result = 0;
        try {
            int affectedRows = db.update("tbl_newsresponseheader", header.x_expired_time().toContentValues(), "scenario=?",
                    new String[] {header.scenario().getStringValue()});
            if (affectedRows > 0) {
                if (SdkLogger.DEBUG) {
                    SdkLogger.log(" HEADER UPDATE : " + header.scenario());
                }
            } else {
                result = db.insert("tbl_newsresponseheader", null, header.toContentValues());
                if (SdkLogger.DEBUG) {
                    SdkLogger.log(" HEADER INSERT : " + header.scenario());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) result;
    }

    /**
     * Reads the single row with the highest x_seq. It returns 0 for a null db, an empty table or a
     * failed query, since queryNews yields an empty list on error.
     */
    public static int getMaxSeq(SQLiteDatabase db, ONewsScenario newsScenario) {
        if (db == null) {
            return 0;
        }

        List<ONews> feeds = queryNews(db, newsScenario, null, null, null, null, null, "x_seq DESC", "1");
        int maxSeq = 0;

        if (!feeds.isEmpty()) {
            ONews feedTopMost = feeds.get(0);
            maxSeq = feedTopMost.x_seq();

            return maxSeq;

        }

        return maxSeq;

    }

    /**
     * Mirrors getMaxSeq with ascending order, so 0 also stands for "no rows".
     */
    public static int getMinSeq(SQLiteDatabase db, ONewsScenario newsScenario) {

        if (db == null) {
            return 0;
        }

        List<ONews> feeds = queryNews(db, newsScenario, null, null, null, null, null, "x_seq ASC", "1");
        int minSeq = 0;

        if (!feeds.isEmpty()) {
            ONews feedTopLeast = feeds.get(0);
            minSeq = feedTopLeast.x_seq();
        }
        return minSeq;
    }

    /**
     * Numbers the feeds below currentMaxseq, increasing in list order, and inserts each one.
     * Without a transaction it returns the count of inserts that returned 0 or more.
     */
    public static int insertNewsDescending(SQLiteDatabase db, ONewsScenario scenario, int currentMaxseq, List<ONews> feeds,
            boolean asTransaction) {
        int rows = 0;

        if (db == null) {
            return RESULT_FAILED;
        }

        try {
            if (asTransaction) {
                db.beginTransaction();
            }

            int size = feeds.size();
            for (ONews feed : feeds) {
                // Example: currentMaxseq 100 with 3 feeds gives 97, 98 and 99, and none reaches
                // currentMaxseq itself.
                feed.x_seq(currentMaxseq - size);
                size--;
                rows += (insertNews(db, scenario, feed) >= 0) ? 1 : 0;
            }

            if (asTransaction) {
                // Without this mark, endTransaction rolls back every insert made inside the
                // transaction.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            SdkLogger.logStackTrace(e.getStackTrace());
        } finally {
            if (asTransaction) {
                // With a transaction the whole list counts once it has ended
                rows = endTransactionSafely(db) ? feeds.size() : 0;
            }
        }

        return rows;

    }

    /**
     * Numbers the feeds above currentMaxseq in list order before inserting them.
     */
    public static int insertNewsAscending(SQLiteDatabase db, ONewsScenario scenario, int currentMaxseq, List<ONews> feeds,
            boolean asTransaction) {
        int rows = 0;

        if (db == null) {
            return RESULT_FAILED;
        }

        try {
            if (asTransaction) {
                db.beginTransaction();
            }

            for (ONews feed : feeds) {
                // Incrementing first keeps currentMaxseq itself unused: 100 with 3 feeds gives
                // 101, 102 and 103.
                currentMaxseq++;
                feed.x_seq(currentMaxseq);
                rows += (insertNews(db, scenario, feed) >= 0) ? 1 : 0;
            }

            if (asTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (asTransaction) {
                // With a transaction the whole list counts once it has ended
                rows = endTransactionSafely(db) ? feeds.size() : 0;
            }
        }

        return rows;
    }

    /**
     * Inserts without a transaction and without assigning x_seq, and counts each insert that
     * returned 0 or more.
     */
    public static int insertNewsList(SQLiteDatabase db, ONewsScenario scenario, List<ONews> feeds) {
        long rows = 0;

        for (ONews n : feeds) {
            long result = insertNews(db, scenario, n);
            rows += (result >= 0) ? 1 : 0;
        }

        return (int) rows;
    }

    /**
     * Returns the new row id, or -1 when both attempts fail.
     */
    @WorkerThread
    public static long insertNews(SQLiteDatabase db, ONewsScenario scenario, ONews feed) {
        long result = insertNewsRow(db, scenario, feed);

        //duplicated row check
        if (result == NOT_FOUND) {
            //Delete duplicated row, then insert the row again
            if (deleteNewsByContentId(db, scenario, feed) != UNSET) {
                // The retry runs whenever the delete did not throw, even if it removed no row with
                // that contentid.
                result = insertNewsRow(db, scenario, feed);
            }
        }

        return result;

    }

    /**
     * Returns -1 both when SQLite rejects the row and when insert throws.
     */
    @WorkerThread
    protected static long insertNewsRow(SQLiteDatabase db, ONewsScenario scenario, ONews feed) {
        long result = NOT_FOUND;
        try {
            result = db.insert(ONews.TABLE_NAME(scenario), null, feed.toContentValues());
        } catch (Exception ex) {
            SdkLogger.logStackTrace(ex.getStackTrace());
        }
        return result;
    }

    /**
     * Returns the number of rows removed, or UNSET when the delete threw.
     */
    public static int deleteNewsByContentId(SQLiteDatabase db, ONewsScenario scenario, ONews feed) {
		int result = UNSET;
        try {
		    result = db.delete(ONews.TABLE_NAME(scenario), "contentid=?", new String[] {
					feed.contentid()
				});
        } catch (Exception ex) {
            SdkLogger.logStackTrace(ex.getStackTrace());
        }
		return result;
	}

    /**
     * Returns false only if endTransaction throws, and callers use that to decide whether the
     * whole list is counted.
     */
    @WorkerThread
    protected static boolean endTransactionSafely(SQLiteDatabase db) {

        boolean result = true;

        try {
            db.endTransaction();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 清除数据库
     */
    public static int clearAllTables(SQLiteDatabase db) {
        // Stays -1 for a null db or for any exception, including one thrown after some tables were
        // already emptied.
        int result = -1;

        if (db == null) {
            return result;
        }

        try {

            List<String> tableNames = SqliteUtils.getTableNames(db);
            if (tableNames != null && !tableNames.isEmpty()) {
                for (String table : tableNames) {
                    // Removes rows but keeps each table and its schema, so no table needs to be
                    // created again afterwards.
                    db.execSQL("DELETE FROM " + table);
                }
            }

            result = RESULT_SUCCESS;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Passes true for queryNewsColumns and forwards every other argument unchanged.
     */
    @WorkerThread
    protected static List<ONews> queryNews(SQLiteDatabase db, ONewsScenario scenario,
            String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        return queryNewsWithCursor(db, scenario, columns, selection, selectionArgs, groupBy, having, orderBy, limit, true);
    }

    /**
     * Builds one ONews per cursor row through fromCursor. On any exception it returns the items
     * read so far, possibly none, and always closes the cursor.
     */
    @WorkerThread
    protected static List<ONews> queryNewsWithCursor(SQLiteDatabase db, ONewsScenario scenario,
            String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit, boolean queryNewsColumns) {
        Cursor cursor = null;
        List<ONews> feedlist = new ArrayList<ONews>();

        try {
            cursor = db.query(ONews.TABLE_NAME(scenario), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ONews feed = new ONews();
                feed = feed.fromCursor(cursor);
                feedlist.add(feed);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return feedlist;
    }

    /**
     * 更新数据
     *
     * @param whereClause   Update条件,ex: whereClause = "id=?,type=?"
     * @param whereArgs     Update数值,ex: whereArgs = {"1", "2"}
     */
    public static int updateNews(SQLiteDatabase db, ONewsScenario scenario, ContentValues contentValues,
            String whereClause, String[] whereArgs) {
        // Ends as the updated row count, or RESULT_FAILED if update threw. UNSET is never
        // returned.
        int rowsAffectecd = UNSET;

        try {
            rowsAffectecd = db.update(ONews.TABLE_NAME(scenario), contentValues, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            rowsAffectecd = RESULT_FAILED;
        }
        return rowsAffectecd;
    }

    /**
     * 获取当前数据库的大小。计算方式：每条数据库里body不为空的数据的大小。
     */
    public static Cursor querySizeWithBody(SQLiteDatabase db, ONewsScenario scenario) {
        // The caller owns the returned cursor and must close it. It is null when rawQuery threw.
        Cursor cursor = null;
        // SQL sum gives NULL rather than 0 when no row has a body, so readers must handle a null
        // column.
        String sumSqlWithBody = "select sum(bodysize) from " + ONews.TABLE_NAME(scenario) + " WHERE body != ''";
        try {
            cursor = db.rawQuery(sumSqlWithBody, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 获取当前数据库的大小。计算方式：删除body之前拿到的feeds大小。
     *
     * @param count    一次性删除的数据条数。
     */
    public static Cursor querySizeWithoutBody(SQLiteDatabase db, ONewsScenario scenario, String count) {
        // Sums bodysize over the `count` lowest-x_seq rows whose body is already empty. Those are
        // rows emptied by clearBody, which leaves bodysize in place. The caller must close the
        // returned cursor, which is null if rawQuery threw.
        Cursor cursor = null;
        // count goes into the SQL text as written, so it must be a plain number for the LIMIT
        // clause to parse.
        String sumSqlWithoutBody = "select sum(bodysize) from ( " +
                "select bodysize from " + ONews.TABLE_NAME(scenario) + " WHERE body = '' " +
                "ORDER BY x_seq ASC  limit " + count + " )";
        try {
            cursor = db.rawQuery(sumSqlWithoutBody, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 删除数据
     *
     * @param whereClause Update条件, ex: whereClause = "id=?,type=?"
     * @param whereArgs   Update数值, ex: whereArgs = {"1", "2"}
     */
    public static int deleteNews(SQLiteDatabase db, ONewsScenario scenario, String whereClause, String[] whereArgs) {
        // Only a null db yields RESULT_FAILED. Exceptions from delete are not caught here and
        // reach the caller.
        int affectedRow = RESULT_FAILED;
        if (db == null) {
            return affectedRow;
        }
        return db.delete(ONews.TABLE_NAME(scenario), whereClause, whereArgs);
    }

    /**
     * Blanks the body of each matching row and keeps the row and its other columns. Exceptions are
     * printed and not returned.
     */
    public static void clearBody(SQLiteDatabase db, ONewsScenario scenario, String whereClause, String[] whereArgs) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("body", "");
            db.update(ONews.TABLE_NAME(scenario), cv, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除Scenario数据库中从第skipNumber条开始的数据.
     */
    public static int trimNews(SQLiteDatabase db, ONewsScenario scenario, int skipNumber) {
        // Passes no filter, so every row of the scenario's table is a candidate for trimming.
        return trimTable(db, ONews.TABLE_NAME(scenario), null, null, null, skipNumber);
    }

    /**
     * Deletes by _id every row from cursor position skipNumber - 1 to the end. Example: 10 rows
     * and skipNumber 3 keep positions 0 and 1 and delete 8 rows. The query has no ORDER BY, so
     * which rows survive depends on SQLite's row order.
     */
    protected static int trimTable(SQLiteDatabase db, String tableName,
            String[] columns, String selection, String[] selectionArgs, int skipNumber) {
        Cursor cursor = null;
        ArrayList<Integer> rowIdList = null;
        int affectedRows = 0;

        if (db == null) {
            return RESULT_FAILED;
        }

        if (skipNumber < 0) {
            // A negative skip is treated as 1, which keeps no row once more than one row exists.
            skipNumber = 1;
        }

        try {
            cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null);
            rowIdList = new ArrayList<Integer>();

            // Nothing is deleted unless the table holds more rows than skipNumber.
            if (cursor != null && cursor.getCount() > skipNumber) {
                cursor.moveToPosition(skipNumber - 1);
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    rowIdList.add(id);
                    cursor.moveToNext();
                }
            }

            if (!rowIdList.isEmpty()) {
                for (Integer rowid : rowIdList) {
                    String whereClause = "_id=?";
                    String[] whereArgs = {
                            String.valueOf(rowid)
                    };
                    // delete returns a count of 0 or more, so each id adds 1 whether or not a row
                    // matched.
                    affectedRows += (db.delete(tableName, whereClause, whereArgs) >= 0) ? 1 : 0;
                }
            }

        } catch (Exception e) {
            SdkLogger.logError(e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return affectedRows;
    }

    /**
     * Create newscard table. The name is related to the scenario.
     */
    public static void createNewsTable(SQLiteDatabase db, ONewsScenario scenario) {
        if (db == null) {
            return;
        }

        ONews.onCreateTable(db, scenario);
    }

    /**
     * Does nothing for a null db; ONewsResponseHeader.onCreateTable builds the header table.
     */
    public static void createHeaderTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        ONewsResponseHeader.onCreateTable(db);
    }

    /**
     * Both deletes share one try block, so if the first throws, the album scenario's header is
     * left in place.
     */
    public static void deleteHeader(SQLiteDatabase db, ONewsScenario scenario) {
        try {
            db.delete("tbl_newsresponseheader", "scenario=?", new String[] {
                    scenario.getStringValue()
            });

            //Delete the album scenario's header as well
            db.delete("tbl_newsresponseheader", "scenario=?", new String[] {
                    scenario.toAlbumScenario().getStringValue()
            });
        } catch (Exception ex) {
            SdkLogger.logStackTrace(ex.getStackTrace());
        }
    }
}
