/*
 * Creates the SQLite schema for the run cache. run_trace holds location points and run_history
 * holds one summary per run, and the two are linked by the run_tag text column. onCreate creates
 * both tables the first time the database is opened. onUpgrade has an empty body, so opening the
 * database with a higher version leaves the existing tables as they are.
 */
package com.nornelia.stepformoney.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

class RunDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_TRACE = "run_trace";
    public static final int DB_VERSION = 1;
    public static final String TABLE_HISTORY = "run_history";
    public static final int HISTORY_VERSION = DB_VERSION + 1;

    /**
     * lat and lng are stored as text. Each point carries the run_tag of its run and a time value,
     * so the points of one run can be selected by tag.
     */
    private final String createTraceSql =
            "create table " + TABLE_TRACE + "(_id integer primary key autoincrement, "
                    + "lat text,lng text,"
                    + "run_tag text, "
                    + "time long, "
                    + "status int)";
    /**
     * Has the same columns as the fields of RunHistory: run_tag, account_id, start and end times,
     * distance as a double, run_time and status.
     */
    private final String createHistorySql =
            "create table " + TABLE_HISTORY + "(_id integer primary key autoincrement, "
                    + "run_tag text,account_id text,start_time long,end_time long, distance double,run_time long,"
                    + "status int)";

    public RunDbHelper(@Nullable Context context, @Nullable String name,
            @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTraceSql);
        sqLiteDatabase.execSQL(createHistorySql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }


}
