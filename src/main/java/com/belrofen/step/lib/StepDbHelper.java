package com.belrofen.step.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The step records: one row each time the day's count grows (day "yyyy-MM-dd", time in ms, the day's total).
 */
public class StepDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "TodayStepDB.db";
    private static final String TABLE = "TodayStepData";
    private static final String DAY = "today";
    private static final String TIME = "date";
    private static final String STEP = "step";

    StepDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DAY + " TEXT, " + TIME + " INTEGER, " + STEP + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(millis);
    }

    /** Records the day's total at time. */
    public synchronized void addRecord(long time, int step) {
        ContentValues values = new ContentValues();
        values.put(DAY, day(time));
        values.put(TIME, time);
        values.put(STEP, step);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The total of the day "yyyy-MM-dd" (0 when nothing was recorded). */
    public synchronized int getDayTotal(String date) {
        Cursor c = getReadableDatabase().rawQuery("SELECT MAX(" + STEP + ") FROM " + TABLE + " WHERE " + DAY + " = ?",
                new String[]{date});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Rows from..to (ms, to excluded), oldest first: {time, day's total}. */
    private synchronized List<long[]> rows(long from, long to) {
        List<long[]> rows = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT " + TIME + ", " + STEP + " FROM " + TABLE + " WHERE "
                + TIME + " >= ? AND " + TIME + " < ? ORDER BY " + TIME, new String[]{String.valueOf(from), String.valueOf(to)});
        try {
            while (c.moveToNext()) {
                rows.add(new long[]{c.getLong(0), c.getLong(1)});
            }
        } finally {
            c.close();
        }
        return rows;
    }

    private static long dayStart(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static long nextDay(long dayStart) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dayStart);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis();
    }

    /** The records of one day, each with the time walked up to it (ms since the day's first record) and the distance and calories of the steps it added. */
    public String getDailySummary(String date) {
        JSONArray array = new JSONArray();
        long start = dayStart(date);
        if (start < 0) {
            return array.toString();
        }
        long previous = 0;
        long first = 0;
        try {
            for (long[] row : rows(start, nextDay(start))) {
                long added = row[1] - previous;
                previous = row[1];
                if (first == 0) {
                    first = row[0];
                }
                JSONObject o = new JSONObject();
                o.put("sportDate", row[0] - first);
                o.put("km", StepCalculator.getDistanceByStep(added));
                o.put("kaluli", StepCalculator.getCalorieByStep(added));
                o.put("allStep", row[1]);
                array.put(o);
            }
        } catch (JSONException ignore) {
        }
        return array.toString();
    }

    /** One entry a bucket of bucketUnit seconds from startDate to the end of endDate. */
    public String getStepsInRange(int bucketUnit, String startDate, String endDate) {
        JSONArray array = new JSONArray();
        long start = dayStart(startDate);
        long endDay = dayStart(endDate);
        if (start < 0 || endDay < start || bucketUnit <= 0) {
            return array.toString();
        }
        long end = nextDay(endDay);
        List<long[]> rows = rows(start, end);
        try {
            for (long bucket = start; bucket < end; bucket += bucketUnit * 1000L) {
                long bucketEnd = Math.min(bucket + bucketUnit * 1000L, end);
                long steps = 0;
                long previous = 0;
                String previousDay = null;
                for (long[] row : rows) {
                    String rowDay = day(row[0]);
                    if (!rowDay.equals(previousDay)) {
                        previous = 0;
                        previousDay = rowDay;
                    }
                    if (row[0] >= bucket && row[0] < bucketEnd) {
                        steps += row[1] - previous;
                    }
                    previous = row[1];
                }
                JSONObject o = new JSONObject();
                o.put("sportDate", bucket);
                o.put("stepNum", steps);
                o.put("km", StepCalculator.getDistanceByStep(steps));
                o.put("kaluli", StepCalculator.getCalorieByStep(steps));
                array.put(o);
            }
        } catch (JSONException ignore) {
        }
        return array.toString();
    }
}
