package com.cmcm.onews.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

/**
 * The head of a news list answer (ret, msg, upack, offset, ttl, reset), kept per scenario in
 * tbl_newsresponseheader so the next request goes on from the stored offset.
 */
public class ONewsResponseHeader {
    public static final String TABLE_NAME = "tbl_newsresponseheader";

    private ONewsScenario scenario;
    private int ret = -1;
    private String msg = "";
    private String upack = "";
    private String offset = "";
    private String reset = "0";
    /** Seconds the list stays fresh. */
    private int ttl;
    /** When the stored list goes stale (ms). */
    private long expiredTime;
    /** The city the server chose for a local scenario, if any (not stored). */
    private ONewsCityResponse.City servercity;
    /** When the server last changed this list (from the answer, not stored). */
    private long lastupdatetime;

    public static void onCreateTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " scenario TEXT UNIQUE, ret INTEGER DEFAULT 0, msg TEXT, upack TEXT, offset TEXT,"
                + " reset TEXT, ttl INTEGER DEFAULT 0, x_expired_time INTEGER DEFAULT 0)");
    }

    public static void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static ONewsResponseHeader fromContentValues(ContentValues cv) {
        ONewsResponseHeader h = new ONewsResponseHeader();
        if (cv.containsKey("scenario")) h.scenario = ONewsScenario.fromString(cv.getAsString("scenario"));
        if (cv.containsKey("ret")) h.ret = cv.getAsInteger("ret");
        if (cv.containsKey("msg")) h.msg = cv.getAsString("msg");
        if (cv.containsKey("upack")) h.upack = cv.getAsString("upack");
        if (cv.containsKey("offset")) h.offset = cv.getAsString("offset");
        if (cv.containsKey("reset")) h.reset = cv.getAsString("reset");
        if (cv.containsKey("ttl")) h.ttl = cv.getAsInteger("ttl");
        if (cv.containsKey("x_expired_time")) h.expiredTime = cv.getAsLong("x_expired_time");
        return h;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        if (scenario != null) cv.put("scenario", scenario.getStringValue());
        cv.put("ret", ret);
        cv.put("msg", msg);
        cv.put("upack", upack);
        cv.put("offset", offset);
        cv.put("reset", reset);
        cv.put("ttl", ttl);
        cv.put("x_expired_time", expiredTime);
        return cv;
    }

    public ONewsResponseHeader fromCursor(Cursor c) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < c.getColumnCount(); i++) {
            if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                cv.put(c.getColumnName(i), c.getLong(i));
            } else if (!c.isNull(i)) {
                cv.put(c.getColumnName(i), c.getString(i));
            }
        }
        if (cv.containsKey("ret")) cv.put("ret", cv.getAsLong("ret").intValue());
        if (cv.containsKey("ttl")) cv.put("ttl", cv.getAsLong("ttl").intValue());
        return fromContentValues(cv);
    }

    public ONewsResponseHeader fromJSONObject(JSONObject obj) {
        ret = obj.optInt("ret", -1);
        msg = obj.optString("msg");
        upack = obj.optString("upack");
        offset = obj.optString("offset");
        reset = obj.optString("reset", "0");
        ttl = obj.optInt("ttl");
        expiredTime = System.currentTimeMillis() + ttl * 1000L;
        servercity = ONewsCityResponse.City.fromJSONObject(obj.optJSONObject("servercity"));
        lastupdatetime = obj.optLong("lastupdatetime");
        return this;
    }

    public ONewsCityResponse.City servercity() {
        return servercity;
    }

    /** The header with its expiry counted again from now; its values are what a stored row takes. */
    public ONewsResponseHeader x_expired_time() {
        expiredTime = System.currentTimeMillis() + ttl * 1000L;
        return this;
    }

    public boolean isTTL_Expired() {
        return System.currentTimeMillis() >= expiredTime;
    }

    public boolean isNeedReset() {
        return "1".equals(reset);
    }

    public ONewsResponseHeader reset(String reset) {
        this.reset = reset;
        return this;
    }

    public boolean success() {
        return ret == 0;
    }

    public ONewsScenario scenario() { return scenario; }
    public ONewsResponseHeader scenario(ONewsScenario s) { scenario = s; return this; }
    public int ret() { return ret; }
    public ONewsResponseHeader ret(int ret) { this.ret = ret; return this; }
    public String msg() { return msg; }
    public String upack() { return upack; }
    public String offset() { return offset; }
    public int ttl() { return ttl; }
    public long lastupdatetime() { return lastupdatetime; }

    @Override
    public String toString() {
        return "Header{" + scenario + " ret=" + ret + " offset=" + offset + " reset=" + reset + "}";
    }
}
