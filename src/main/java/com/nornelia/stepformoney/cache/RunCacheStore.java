/*
 * Reads and writes run data through a content provider: GPS trace points in run_trace and one
 * summary row per run in run_history, both keyed by a run_tag string. Callers get the single
 * shared instance from getInstance and pass a ContentResolver or Context on each call, so the
 * class itself holds no state. Trace points are inserted one at a time and read back as LatLng
 * lists. Histories are inserted at most once per tag by saveHistory, can be renamed with the
 * update methods, and are read back through toRunHistory. The account-scoped queries build their
 * own selections and pass them to queryHistory.
 */
package com.nornelia.stepformoney.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RunCacheStore {

    /**
     * Private, so the holder's instance is the only one; obtain it through getInstance.
     */
    private RunCacheStore() {
    }

    public static RunCacheStore getInstance() {
        // InstanceHolder is loaded on the first call, so the instance is created lazily and, by
        // Java class-initialization rules, only once even across threads.
        return InstanceHolder.instance;
    }

    /**
     * Stores one trace point with status 0. Any exception from the provider is printed and
     * swallowed, so the caller never learns that an insert failed.
     */
    public void insertTrace(@NonNull ContentResolver resolver, @NonNull double lng, @NonNull double lat, @NonNull String tag, long time) {
        try {
            Uri uri = Uri.parse("content://com.nornelia.stepformoney.run.provider/run_trace");

            ContentValues values = new ContentValues();
            values.put("lat", lat);
            values.put("lng", lng);
            values.put("run_tag", tag);
            values.put("time", time);
            values.put("status", 0);

            resolver.insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the run's points in cursor order. A null tag, a null cursor or an exception gives an
     * empty list rather than null; an exception partway through gives the points read so far.
     */
    public List<LatLng> loadTrace(@NonNull ContentResolver resolver, @NonNull String tag) {
        List<LatLng> list = new ArrayList<>();

        try {
            Uri uri = Uri.parse("content://com.nornelia.stepformoney.run.provider/run_trace");
            Cursor cursor = null;
            if (tag != null) {
                cursor = resolver.query(uri, null, "run_tag=?", new String[]{tag}, null);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // LatLng takes latitude first, so lat is read before lng.
                    list.add(new LatLng(cursor.getDouble(cursor.getColumnIndex("lat"))
                            , cursor.getDouble(cursor.getColumnIndex("lng"))));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Removes every trace point of the run, and a null tag does nothing. Unlike the insert and
     * load methods, this one does not catch provider exceptions.
     */
    public void deleteTrace(@NonNull ContentResolver resolver, String tag) {
        Uri uri = Uri.parse("content://com.nornelia.stepformoney.run.provider/run_trace");
        if (tag != null) {
            resolver.delete(uri, "run_tag=?", new String[]{tag});
        }
    }

    /**
     * Moves all trace points from old_tag to new_tag, and a null old_tag skips the update.
     * updateHistoryTag does the same for run_history, so renaming a run in both tables takes both
     * calls.
     */
    public void updateTraceTag(@NonNull ContentResolver resolver, String old_tag, String new_tag) {
        Uri uri = Uri.parse("content://com.nornelia.stepformoney.run.provider/run_trace");
        if (old_tag != null) {
            String selection = "run_tag=?";
            String[] selectionArgs = {old_tag};
            ContentValues values = new ContentValues();
            values.put("run_tag", new_tag);
            resolver.update(uri, values, selection, selectionArgs);
        }
    }

    public void saveHistory(@NonNull ContentResolver resolver, RunHistory history) {
        try {
            Uri uri = Uri.parse("content://com.nornelia.stepformoney.run.provider/run_history");
            // The insert is skipped when a row with this tag already exists, so saving the same
            // run twice keeps the first row. A null tag makes the lookup return every row, so the
            // insert then happens only on an empty table. A null history throws inside the try and
            // is only printed.
            List<RunHistory> runHistories = queryHistoryByTag(resolver, history.getRunTag());
            if (runHistories.size() == 0) {
                ContentValues values = new ContentValues();
                values.put("run_tag", history.getRunTag());
                values.put("end_time", history.getEndTime());
                values.put("distance", history.getDistance());
                values.put("run_time", history.getRunTime());
                values.put("status", history.getStatus());
                values.put("account_id", history.getAccountId());

                resolver.insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateHistoryTag(@NonNull ContentResolver resolver, String old_tag, String new_tag) {
        Uri uri = Uri.parse("content://com.nornelia.stepformoney.run.provider/run_history");
        if (old_tag != null) {
            String selection = "run_tag=?";
            String[] selectionArgs = {old_tag};
            ContentValues values = new ContentValues();
            values.put("run_tag", new_tag);
            resolver.update(uri, values, selection, selectionArgs);
        }
    }

    /**
     * A null tag keeps the selection "1=1", which matches every row, so this also lists all
     * histories. An exception gives an empty or partial list.
     */
    public List<RunHistory> queryHistoryByTag(@NonNull ContentResolver resolver, String tag) {
        List<RunHistory> list = new ArrayList<>();
        try {
            Uri uri = Uri.parse("content://com.nornelia.stepformoney.run.provider/run_history");

            String selection = "1=1";
            String[] selectionArgs = null;

            if (tag != null) {
                selection = "run_tag=?";
                selectionArgs = new String[]{tag};
            }

            Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RunHistory history = toRunHistory(cursor);
                    list.add(history);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RunHistory> queryHistory(@NonNull ContentResolver resolver, String selection, String[] selectionArgs) {
        List<RunHistory> list = new ArrayList<>();
        // Returns an empty list unless both a selection and its arguments are given, so an
        // unfiltered query has to go through queryHistoryByTag(null).
        if (TextUtils.isEmpty(selection) || selectionArgs == null) return list;
        try {
            Uri uri = Uri.parse("content://com.nornelia.stepformoney.run.provider/run_history");
            Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RunHistory history = toRunHistory(cursor);
                    list.add(history);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public void deleteHistory(@NonNull ContentResolver resolver, String tag) {
        Uri uri = Uri.parse("content://com.nornelia.stepformoney.run.provider/run_history");
        if (tag != null) {
            resolver.delete(uri, "run_tag=?", new String[]{tag});
        }
    }

    /**
     * Maps the current cursor row to a RunHistory, so every column named here, start_time
     * included, must be in the provider's result.
     */
    private RunHistory toRunHistory(Cursor cursor) {
        return new RunHistory()
                .id(cursor.getInt(cursor.getColumnIndex("_id")))
                .runTag(cursor.getString(cursor.getColumnIndex("run_tag")))
                .startTime(cursor.getLong(cursor.getColumnIndex("start_time")))
                .endTime(cursor.getLong(cursor.getColumnIndex("end_time")))
                .distance(cursor.getDouble(cursor.getColumnIndex("distance")))
                .runTime(cursor.getLong(cursor.getColumnIndex("run_time")))
                .accountId(cursor.getString(cursor.getColumnIndex("account_id")))
                .status(cursor.getInt(cursor.getColumnIndex("status")));
    }

    /**
     * Maps a run_trace row to a TracePoint instead of a bare LatLng.
     */
    private TracePoint toTracePoint(Cursor cursor) {
        return new TracePoint()
                .setId(cursor.getInt(cursor.getColumnIndex("_id")))
                .setLat(cursor.getDouble(cursor.getColumnIndex("lat")))
                .setLng(cursor.getDouble(cursor.getColumnIndex("lng")))
                .setRunTag(cursor.getString(cursor.getColumnIndex("run_tag")))
                .setTime(cursor.getLong(cursor.getColumnIndex("time")));

    }


    /**
     * Converts each downloaded entry, stamps it with the given account and status, and saves it.
     * Because saveHistory checks the tag first, entries already stored are skipped. A null or
     * empty list does nothing.
     */
    public void saveRemoteHistories(Context context, List<NetRunHistory.UserListBean.ListBean> listBeans, String accountId, int status) {
        if (listBeans != null && listBeans.size() != 0) {
            for (NetRunHistory.UserListBean.ListBean bean : listBeans) {
                RunHistory history = bean.convert2LocalHistory().accountId(accountId).status(status);
                saveHistory(context.getContentResolver(), history);
            }
        }
    }

    /**
     * Returns null when accountId is null and otherwise a list that may be empty, so callers must
     * handle both.
     */
    public List<RunHistory> queryHistoryByStatus(Context context, int status, String accountId) {
        List<RunHistory> list = null;
        if (accountId == null) return list;
        // The ordering clause is placed inside the selection string because queryHistory passes no
        // sort-order argument.
        String selection = "status = ? and account_id = ? order by end_time desc";

        String[] selectionArg = new String[]{String.valueOf(status), accountId};
        list = RunCacheStore.getInstance().queryHistory(context.getContentResolver(), selection, selectionArg);
        return list;
    }

    public List<RunHistory> queryLocalHistory(Context context, int status, String accountId) {
        List<RunHistory> list = null;
        if (accountId == null) return list;

        // Leaves out rows whose tag matches the LIKE pattern "remote_%". For example, "remote_12"
        // is excluded and "run_12" is kept.
        String selection = "run_tag not like ? and status = ? and account_id = ? order by end_time desc";
        String[] selectionArgs = new String[]{"remote_%", String.valueOf(status), accountId};
        list = RunCacheStore.getInstance().queryHistory(
                context.getContentResolver(), selection, selectionArgs);
        return list;
    }

    /**
     * Returns {total distance, total run time} over the account's non-remote runs with the given
     * status, or null for a null accountId. If the query fails or returns no cursor, both totals
     * stay 0.
     */
    public double[] queryRunTotals(Context context, int status, String accountId) {
        double items[] = null;
        if (accountId != null) {
            double distance = 0, time = 0;
            ContentResolver resolver = context.getContentResolver();
            try {
                Uri uri = Uri.parse("content://com.nornelia.stepformoney.run.provider/run_history");
                String selection = "select sum(distance) as 'distance' ,sum(run_time) as 'run_time' from run_history  where run_tag not like ? and status = ? and account_id = ?";
                // A complete select statement is passed as the selection, with "rawQuery" in the
                // sort-order slot. The sums are read back through their aliases distance and
                // run_time.
                Cursor cursor = resolver.query(uri,
                        null, selection,
                        new String[]{"remote_%", String.valueOf(status), accountId}, "rawQuery");
                if (cursor != null) {
                    // The aggregate yields one row, and the loop keeps the values of the last row
                    // it reads.
                    while (cursor.moveToNext()) {
                        distance = cursor.getDouble(cursor.getColumnIndex("distance"));
                        time = cursor.getDouble(cursor.getColumnIndex("run_time"));
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Slot 0 holds the distance and slot 1 the run time, both as doubles.
            items = new double[]{distance, time};
        }
        return items;
    }

    private static class InstanceHolder {
        private static RunCacheStore instance = new RunCacheStore();
    }
}
