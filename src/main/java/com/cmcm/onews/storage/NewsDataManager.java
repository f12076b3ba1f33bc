/*
 * Stores and reads news items and per-scenario response headers through the SDK's content
 * provider, using the context held by ONewsSdk. Saving first updates the scenario's header row.
 * When the header asks for a reset, it then wipes the scenario and its album rows. It then gives
 * each item an x_seq value so new items sort before the current minimum (auto load) or after the
 * current maximum (load more), and bulk inserts them. Queries pass group, having, sort and limit
 * through the scenario's query URI and turn cursor rows into ONews objects. Many methods call
 * checkContext first, which throws when the SDK context is missing.
 */
package com.cmcm.onews.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.cmcm.onews.detail.LoadRequest;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponse;
import com.cmcm.onews.model.ONewsResponseHeader;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.util.DbThread;

import java.util.ArrayList;
import java.util.List;

public class NewsDataManager {
    /**
     * Lazily created singleton; see getInstance.
     */
    private static NewsDataManager instance = null;

    /**
     * Sets up the provider URIs only when ONewsProvider.AUTHORITY is still empty, so the URI
     * constants used below are ready before any query.
     */
    private NewsDataManager() {
        if (TextUtils.isEmpty(ONewsProvider.AUTHORITY)) {
            Context context = ONewsSdk.INSTANCE.getContext();
            ONewsProvider.initUris(context);
        }
    }

    /**
     * Double-checked creation: the first caller builds the instance, and later callers get the
     * same object.
     */
    public static NewsDataManager getInstance() {
        if (instance == null) {
            synchronized (NewsDataManager.class) {
                if (instance == null) {
                    instance = new NewsDataManager();
                }
            }
        }
        return instance;
    }

    //region ONewsResponseHeader
    public ONewsResponseHeader getHeader(ONewsScenario scenario) {
        // The fresh empty header is the result whenever scenario or context is null, the cursor is
        // null, no row matches, or the query throws.
        ONewsResponseHeader header = new ONewsResponseHeader();
        Context ctx = ONewsSdk.INSTANCE.getContext();

        if (scenario == null || ctx == null)
            return header;

        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(ONewsProvider.CONTENT_URI_HEADER,
                    null, "scenario=? ", new String[]{scenario.getStringValue()}, null);
            if (cursor == null)
                return header;
            if (cursor.moveToFirst()) {
                // Only the first matching row is read, and the value returned by fromCursor
                // replaces the empty header.
                header = header.fromCursor(cursor);
                if (SdkLogger.DEBUG)
                    SdkLogger.logInfo(" HEADER QUERY : " + header.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return header;
    }

    //region Insert,Replace,Update
    private long updateHeader(ONewsResponseHeader response) {
        checkContext();
        long count = 0;
        try {
			  /*
				 *update(Uri, values, where, selectionArgs)
				 *通过uri，更新一些列，一些条件
				 *values:更新的内容
				 *where:可选的过虑条件
				 * */
            Context ctx = ONewsSdk.INSTANCE.getContext();
            count = ctx.getContentResolver().update(ONewsProvider.CONTENT_URI_HEADER,
                    response.toContentValues(), "scenario=? ",
                    new String[]{response.scenario().getStringValue()});

        } catch (Exception e) {
            SdkLogger.logError(e.getStackTrace());
        }
        return count;
    }
    //endregion

    //region ONews

    /**
     * 在后台线程按loadRequest.isAutoLoad()（true:前插,false:后插）设置x_seq，
     * 然后把ONewsResponse.newsList()的数据转换为ContentValues，多条插入ContentProvider。
     * 也就是存数据库。
     */
    //region SAVE
    public int saveResponse(ONewsResponse response, LoadRequest loadRequest) {
        // Throws through checkContext when the SDK context is missing. A response whose header is
        // not successful is dropped with 0 and nothing is posted.
        checkContext();
        if (!response.header().success())
            return 0;
        // Returns at once; the header update, optional reset and inserts all run later on
        // DbThread.
        return saveResponseAsync(response, loadRequest.isAutoLoad());
    }

    /**
     * Always returns 0, before the posted work has run, so callers cannot learn how many rows were
     * written.
     */
    private int saveResponseAsync(final ONewsResponse response, final boolean autoLoad) {
        DbThread.post(new Runnable() {
            @Override
            public void run() {
                long headerCount = updateHeader(response.header());
                if (SdkLogger.DEBUG)
                    SdkLogger.logInfo("+ HEADER : " + headerCount);

                // Update counts are never negative and updateHeader yields 0 on failure, so this
                // block runs even when no header row matched.
                if (headerCount >= 0) {
                    // The reset happens before getMinSeq or getMaxSeq is read, so after a reset
                    // the new sequence numbers are computed against an empty table.
                    if (response.header().isNeedReset()) {// clear first
                        if (SdkLogger.DEBUG)
                            SdkLogger.logInfo("isNeedReset");
                        // will clear current scenario's dataset and its album data
                        clearScenarioData(response.scenario());
                    }
                    /**
                     * 如果autoLoad false 后插
                     */
                    if (autoLoad) {
                        // Prepend numbering: with an existing minimum of 10 and 3 items,
                        // startPoint goes 3,2,1 and the items get 7,8,9. The first item of the
                        // response gets the lowest value, so response order is kept above the
                        // older rows. On an empty table the items get -3,-2,-1.
                        int min = getMinSeq(response.scenario());
                        int startPoint = response.newsList().size();
                        for (ONews news : response.newsList()) {
                            news.x_seq(min - startPoint);
                            startPoint--;
                        }
                        // * insert to db
                        ContentValues[] valuesArr = toContentValuesArray(response);
                        if (valuesArr != null && valuesArr.length > 0) {
                            ONewsSdk.INSTANCE.getContext().getContentResolver()
                                    .bulkInsert(response.scenario().URI_NEWS_SCENARIO_BEFORE(),
                                            valuesArr);
                        }
                    }
                    else { // load more
                        // Append numbering: with an existing maximum of 10 the items get 11,12,13.
                        // On an empty table getMaxSeq returns 0, so they get 1,2,3.
                        int max = getMaxSeq(response.scenario());
                        for (ONews news : response.newsList()) {
                            news.x_seq(++max);
                        }
                        // * insert to db
                        ContentValues[] valuesArr = toContentValuesArray(response);
                        if (valuesArr != null && valuesArr.length > 0) {
                            try {
                                ONewsSdk.INSTANCE.getContext().getContentResolver()
                                        .bulkInsert(response.scenario().URI_NEWS_SCENARIO_AFTER(),
                                                valuesArr);
                            } catch (Exception e) {
                                SdkLogger.logError(e.getStackTrace());
                            }
                        }

                    }
                }

                if (SdkLogger.DEBUG) {
                    SdkLogger.logInfo("+ NEWS : " + 0 + " ANCHOR=" + 0 + " "
                            + (autoLoad ? "前插" : "后插"));
                }
            }
        });
        return 0;
    }

    /**
     * SAVE SYNC
     * 按loadRequest.isAutoLoad()（true:前插,false:后插）设置x_seq，
     *
     * 把ONewsResponse.newsList()的数据转换为ContentValues，多条插入ContentProvider。
     *
     * 也就是存数据库。
     */
    public int insertResponse(ONewsResponse response, LoadRequest loadRequest) {
        // Same steps as the posted work in saveResponseAsync, but runs on the calling thread and
        // blocks until every provider call returns. Always returns 0.
        checkContext();
        if (!response.header().success())
            return 0;

        long headerCount = updateHeader(response.header());
        if (SdkLogger.DEBUG)
            SdkLogger.logInfo("+ HEADER : " + headerCount);

        if (headerCount >= 0) {
            if (response.header().isNeedReset()) {// clear first
                if (SdkLogger.DEBUG)
                    SdkLogger.logInfo("isNeedReset");
                // will clear current scenario's dataset and its album data
                clearScenarioData(response.scenario());
            }

            // Sequence numbers are chosen as in saveResponseAsync: below the current minimum for
            // auto load, above the current maximum for load more.
            if (loadRequest.isAutoLoad()) {
                // * first seq
                int min = getMinSeq(response.scenario());
                int startPoint = response.newsList().size();
                for (ONews news : response.newsList()) {
                    news.x_seq(min - startPoint);
                    startPoint--;
                }
                // * insert to db
                ContentValues[] valuesArr = toContentValuesArray(response);
                if (valuesArr != null && valuesArr.length > 0) {
                    ONewsSdk.INSTANCE.getContext().getContentResolver()
                            .bulkInsert(response.scenario().URI_NEWS_SCENARIO_BEFORE(),
                                    valuesArr);
                }
            }
            else { // load more
                // * last seq

                int max = getMaxSeq(response.scenario());
                for (ONews news : response.newsList()) {
                    news.x_seq(++max);
                }
                // * insert to db
                ContentValues[] valuesArr = toContentValuesArray(response);
                if (valuesArr != null && valuesArr.length > 0) {
                    ONewsSdk.INSTANCE.getContext().getContentResolver()
                            .bulkInsert(response.scenario().URI_NEWS_SCENARIO_AFTER(),
                                    valuesArr);
                }
            }
        }

        if (SdkLogger.DEBUG) {
            SdkLogger.logInfo("+ NEWS : " + 0 + " ANCHOR=" + 0 + " "
                    + (loadRequest.isAutoLoad() ? "前插" : "后插"));
        }

        return 0;
    }
    //endregion

    //region QUERY
    public List<ONews> getStickyNews(ONewsScenario scenario) {
        // Returns rows whose stick column equals 1, in ascending x_seq order.
        String selection = "stick=?";
        String selectionArgs[] = new String[]{
                "1"
        };
        List<ONews> stickyList = queryNews(scenario,null,selection,selectionArgs,null,null,"x_seq ASC",null);
        return stickyList;
    }

    public List<ONews> getNewsByContentId(ONewsScenario scenario,String contentId){
        String selection = "contentid=?";
        String selectionArgs[] = new String[]{
                contentId
        };
        List<ONews> newsList = queryNews(scenario,null,selection,selectionArgs,null,null,null,null);
        return newsList;
    }

    /**
     * Returns rows with x_seq strictly greater than seq, in ascending order. For seq 5 and limit
     * 20 the selection is "x_seq>5" and the limit is "20". A negative limit becomes a null limit
     * string, meaning no row cap.
     */
    public List<ONews> getNewsAfterSeq(ONewsScenario scenario, int seq, int limit) {
        SdkLogger.logInfo("START---> " + seq);
        String selection = "x_seq>" + seq;
        StringBuilder sortBuilder = new StringBuilder();
        //sort string = x_seq ASC
        sortBuilder.append("x_seq");
        sortBuilder.append(" ASC");
        String sort = sortBuilder.toString();
        int number = -1;
        if (limit >= 0) {
            number = limit;

        }
        String limitStr = number >= 0 ? String.valueOf(number) : null;
        List<ONews> list = queryNews(scenario, null, selection, null, null, null,
                sort, limitStr);
        return list;
    }

    public List<ONews> getNewsWithoutBody(ONewsScenario scenario, int count) {
        String selection = "body=?";
        String[] selectionArgs = {""};
        String sort = "x_seq ASC";
        // Limit in offset,count form: count 10 gives "0,10", the first ten matching rows in
        // ascending x_seq.
        String limit = "0,"+count;
        List<ONews> newsList = queryNews(scenario, null, selection, selectionArgs, null, null, sort, limit);
        return newsList;
    }

    /**
     * Returns the album children stored under the given parent content id, in ascending x_seq
     * order.
     */
    public List<ONews> getNewsByParentCid(ONewsScenario scenario, String pCid) {
        String where = "x_parent_cid=?";
        String[] whereArgs = new String[]{pCid};
        String sort = "x_seq ASC";
        List<ONews> list = queryNews(scenario, null, where, whereArgs, null, null, sort, null);
        return list;
    }

    /**
     * Returns null when newsList is null or empty, or when the query throws. Otherwise the caller
     * owns the returned cursor, which projects only contentid, and must close it.
     */
    public Cursor queryNewsByIds(ONewsScenario scenario,List<ONews> newsList){
        Cursor cursor = null;
        if (newsList != null && newsList.size() > 0) {
            checkContext();
            ContentValues values = new ContentValues();
            values.put("isread", 1);

            StringBuilder where = new StringBuilder();
            where.append("contentid=?");
            String[] whereArgs = new String[newsList.size()];
            for (int i = 0;i<newsList.size();i++){
                where.append(" OR ");
                where.append("contentid=?");
                whereArgs[i] = newsList.get(i).contentid();
            }
            try {
                cursor = ONewsSdk.INSTANCE.getContext().getContentResolver()
                        .query(scenario.URI_NEWS_SCENARIO(), new String[]{"contentid"}, where.toString(), whereArgs, null);
                
            } catch (Exception e) {
                SdkLogger.logError(e.getStackTrace());
            }
        }
        return cursor;
    }
    /**
     * Returns an empty list when the cursor is null. If reading throws, the rows read before the
     * exception stay in the list. The cursor is closed on every path.
     */
    protected List<ONews> queryNews(ONewsScenario scenario, String[] projection, String selection,
                                    String[] selectionArgs, String group, String having, String sort, String limit) {
        List<ONews> list = new ArrayList<ONews>();
        Cursor cursor = null;
        try {
            cursor = queryCursor(scenario, selection, selectionArgs, group, having, sort, limit);
            if (cursor == null) {
                return list;
            }
            // On an empty cursor isAfterLast is already true after moveToFirst, so the loop body
            // never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ONews news = new ONews().fromCursor(cursor);
                list.add(news);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
    /**
     * Group, having, sort and limit travel inside the URI built by the scenario, which is why the
     * sortOrder argument to query is null.
     */
    private Cursor queryCursor(ONewsScenario scenario, String selection,
                               String[] selectionArgs, String group, String having, String sort, String limit) {
        checkContext();
        return ONewsSdk.INSTANCE.getContext().getContentResolver()
                .query(scenario.URI_NEWS_SCENARIO_QUERY(group,having,sort,limit), null, selection, selectionArgs, null);
    }
    //endregion

    //region MARK
    @WorkerThread
    public void updateNewsAsync(final ONewsResponse response){
        // Posts updateNews to DbThread; its 0 or -1 result is discarded.
        DbThread.post(new Runnable() {
            @Override
            public void run() {
                updateNews(response);
            }
        });
    }

    /**
     * For each item, body, likecount and dislikecount are always written. The other columns are
     * written only when non-empty, so an empty value leaves the stored column unchanged. Returns 0
     * on success, including a non-successful header. Returns -1 if any update throws, and items
     * updated before the failure stay updated.
     */
    public int updateNews(ONewsResponse response) {
        checkContext();
        int result = 0;
        if (!response.header().success())
            return result;

        try {
            for (ONews oNews : response.newsList()) {
                ContentValues newsValues = new ContentValues();
                newsValues.put("body", oNews.body());
                newsValues.put("likecount", oNews.likecount());
                newsValues.put("dislikecount",oNews.dislikecount());

                if (!TextUtils.isEmpty(oNews.headimage())) {
                    newsValues.put("headimage", oNews.headimage());
                }

                if (!TextUtils.isEmpty(oNews.originalurl())) {
                    newsValues.put("originalurl", oNews.originalurl());
                }

                if (!TextUtils.isEmpty(oNews.url())) {
                    newsValues.put("url", oNews.url());
                }

                if (!TextUtils.isEmpty(oNews.bodyimages())) {
                    newsValues.put("bodyimages", oNews.bodyimages());
                }

                if (!TextUtils.isEmpty(oNews.cpid())) {
                    newsValues.put("cpid", oNews.cpid());
                }

                ONewsSdk.INSTANCE.getContext().getContentResolver()
                        .update(response.scenario().URI_NEWS_SCENARIO(), newsValues,
                                "contentid=?", new String[]{oNews.contentid()});
            }

            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    public void replaceAlbumAsync(final ONewsResponse response, final String parentCid){
        DbThread.post(new Runnable() {
            @Override
            public void run() {
                replaceAlbum(response,parentCid);
            }
        });
    }
    /**
     * Ignores unsuccessful, null or empty responses. Otherwise it updates the header, then deletes
     * the parent's existing album rows before inserting the new ones, so old and new children
     * never sit side by side.
     */
    public void replaceAlbum(ONewsResponse response, String parentCid) {
        checkContext();

        if (!response.header().success() || response.newsList() == null
                || response.newsList().isEmpty()) {
            return;
        }

        // The header's lastupdatetime is stamped onto every child as a string by insertAlbumNews.
        String lastUpdateTime = String.valueOf(response.header().lastupdatetime());
        long headerCount = updateHeader(response.header());
        if (SdkLogger.DEBUG)
            SdkLogger.logDebug("+ HEADER : " + headerCount);

        if (headerCount >= 0) {
            deleteAlbumNews(response.scenario(), parentCid);
            insertAlbumNews(response, parentCid, lastUpdateTime);
        }
    }

    /**
     * Returns the number of rows the provider reports deleted for this parent content id.
     */
    public int deleteAlbumNews(ONewsScenario scenario, String parentCid) {
        int count = 0;
        Context ctx = ONewsSdk.INSTANCE.getContext();
        count = ctx.getContentResolver().delete(scenario.URI_NEWS_ALBUM(),
                "x_parent_cid=?", new String[]{parentCid});
        return count;
    }

    public void insertAlbumNews(ONewsResponse response, String parentCid,
                                String lastUpdateTime) {
        // Mutates the response's own ONews objects, tagging each with the parent id and update
        // time, before they are converted to ContentValues.
        for (ONews news : response.newsList()) {
            news.x_parent_cid(parentCid).lastupdatetime(lastUpdateTime);
        }
        ContentValues[] values = toContentValuesArray(response);
        if (values != null && values.length > 0) {
            ONewsSdk.INSTANCE.getContext().getContentResolver()
                    .bulkInsert(response.scenario().URI_NEWS_ALBUM(), values);
        }
    }

	/*
	 *MARK AS READ
	 *标记已读，
	 **/
    public void markAsRead(ONewsScenario scenario,String contentId){
        // Sets isread to 1 on rows with the given content id; provider errors are logged, not
        // thrown.
        checkContext();
        ContentValues values = new ContentValues();
        values.put("isread", 1);

        try {
            ONewsSdk.INSTANCE.getContext().getContentResolver()
                    .update(scenario.URI_NEWS_SCENARIO(), values,
                            "contentid=?", new String[]{contentId});
        } catch (Exception e) {
            SdkLogger.logError(e.getStackTrace());
        }
    }

    /**
     * One update per id, each setting x_stimes to 1 as a flag rather than a running count. The
     * first exception ends the loop, so later ids stay unmarked.
     */
    public void markShown(ONewsScenario scenario,List<String> shownContentIdList) {
        checkContext();
        // scenario types 3 and 5 are not marked
        if (shownContentIdList == null || shownContentIdList.isEmpty() || scenario == null
                || 3==scenario.getType() || 5==scenario.getType()) {
            return;
        }
        try {
            for (String shownId : shownContentIdList) {
                ContentValues values = new ContentValues();
                values.put("x_stimes", 1);
                ONewsSdk.INSTANCE
                        .getContext()
                        .getContentResolver()
                        .update(scenario.URI_NEWS_SCENARIO(),
                                values,
                                "contentid=?",
                                new String[] { shownId });

            }
        } catch (Exception e) {
            SdkLogger.logError(e.getStackTrace());
        }

    }

    /**
     * Same pattern as markShown, setting x_ctimes to 1 for each clicked id.
     */
    public void markClicked(ONewsScenario scenario,List<String> clickedcontentIdList) {
        checkContext();
        // scenario types 3 and 5 are not marked
        if(clickedcontentIdList == null || clickedcontentIdList.isEmpty() || scenario == null
                || 3 ==scenario.getType() || 5 ==scenario.getType()){
            return;
        }

        try {
            for (String mClickedcontentId : clickedcontentIdList) {
                ContentValues values = new ContentValues();
                values.put("x_ctimes", 1);
                ONewsSdk.INSTANCE
                        .getContext()
                        .getContentResolver()
                        .update(scenario.URI_NEWS_SCENARIO(),
                                values,
                                "contentid=?",
                                new String[] { mClickedcontentId });

            }
        } catch (Exception e) {
            SdkLogger.logError(e.getStackTrace());
        }
    }
    //endregion
    //endregion

    //region Rel Args
    private int getMaxSeq(ONewsScenario scenario) {
        // Loads every row of the scenario sorted by x_seq descending and takes the first. Returns
        // 0 when the scenario is empty, including when the query fails, because queryNews then
        // yields an empty list.
        String sort = "x_seq DESC";
        List<ONews> list = queryNews(scenario, null, null, null, null, null, sort, null);
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return list.get(0).x_seq();
    }

    /**
     * Returns the row with the lowest x_seq, or null when the scenario has no rows.
     */
    public ONews getFirstNews(ONewsScenario scenario){
        String sort = "x_seq ASC";
        List<ONews> list = queryNews(scenario, null, null, null, null, null, sort, null);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Mirror of getMaxSeq: returns the lowest x_seq, or 0 for an empty scenario.
     */
    private int getMinSeq(ONewsScenario scenario) {
        String sort = "x_seq ASC";
        List<ONews> list = queryNews(scenario, null, null, null, null, null, sort, null);
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return list.get(0).x_seq();
    }
    //endregion

    //region funciton
    public long getCacheSize(ONewsScenario scenario) {
        // Total of the cache URI's size column, computed by readSumSize.
        checkContext();
        Cursor cursor = ONewsSdk.INSTANCE.getContext().getContentResolver()
                .query(scenario.URI_NEWS_SCENARIO_CACHE(), null, null, null, null);
        return readSumSize(cursor);
    }

    /**
     * The expire value is encoded into the no-body URI, and the size total is read by readSumSize.
     */
    public long getNoBodySize(int expire,ONewsScenario scenario){
        checkContext();
        Cursor cursor = ONewsSdk.INSTANCE.getContext().getContentResolver()
                .query(scenario.URI_NEWS_SCENARIO_NO_BODY(expire), null, null, null, null);
        return readSumSize(cursor);
    }

    /**
     * Returns 0 for a null or empty cursor. If the column "sum(bodysize)" is absent,
     * getColumnIndex gives -1, getLong throws, and the catch leaves the result at 0. The cursor is
     * closed on every path.
     */
    private long readSumSize(Cursor cursor) {
        long result = 0;
        try {
            if (cursor == null || cursor.getCount() == 0) {
                return result;
            }

            cursor.moveToFirst();
            result = cursor.getLong(cursor.getColumnIndex("sum(bodysize)"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Deletes through the base news URI with no selection and returns the provider's deleted-row
     * count.
     */
    public int deleteAllNews() {
        checkContext();
        return ONewsSdk.INSTANCE.getContext().getContentResolver()
                .delete(ONewsProvider.CONTENT_URI_NEWS, null, null);
    }

    public void clearUserNews(ONewsScenario scenario) {
        checkContext();
        ONewsSdk.INSTANCE.getContext().getContentResolver()
                .delete(scenario.URI_NEWS_USER_CLEAR(), null, null);
    }

    /**
     * Deletes the scenario's rows and the rows of its album scenario. Exceptions are swallowed, so
     * a save continues with its inserts even if clearing failed part way.
     */
    private void clearScenarioData(ONewsScenario scenario) {
        checkContext();
        try {
            ONewsSdk.INSTANCE.getContext().getContentResolver()
                    .delete(scenario.URI_NEWS_SCENARIO(), null, null);
            ONewsSdk.INSTANCE.getContext().getContentResolver()
                    .delete(scenario.toAlbumScenario().URI_NEWS_SCENARIO(),null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null, not an empty array, when the list is null or empty. Otherwise it returns one
     * ContentValues per item, in list order.
     */
    private ContentValues[] toContentValuesArray(ONewsResponse response) {
        ContentValues[] valuesArray = null;
        if (response.newsList() != null && !response.newsList().isEmpty()) {
            List<ONews> list = response.newsList();
            int size = list.size();
            valuesArray = new ContentValues[size];
            for (int i = 0; i < size; i++) {
                valuesArray[i] = list.get(i).toContentValues();
            }
        }
        return valuesArray;
    }

    //endregion

    public void checkContext() {
        // Turns a missing SDK context into an immediate NullPointerException instead of a failure
        // deep inside a provider call.
        if (ONewsSdk.INSTANCE.getContext() == null) {
            throw new NullPointerException("NewsUISdk Context is null,you must init NewsUISdk");
        }
    }

    /**
     * clearUserNews runs first, including its context check, and then the scenario's header rows
     * are deleted through the header-clear URI.
     */
    public void clearAll(ONewsScenario scenario){
        clearUserNews(scenario);
        ONewsSdk.INSTANCE.getContext().getContentResolver().delete(scenario.URI_NEWS_SCENARIO_CLEAR_HEADER(),null,null);
    }
}
