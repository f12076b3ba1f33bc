package com.cmcm.onews.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One news item as the server sends it (JSON) and as one row of its scenario's table stores it.
 * Getters and setters share the field name; setters return this.
 */
public class ONews implements Serializable, IONews {
    private static final long serialVersionUID = 1L;

    /** The string columns, in table order; each is also a JSON key. */
    private static final String[] TEXT_COLUMNS = {
            "contentid", "title", "summary", "url", "originalurl", "source", "author", "pubtime",
            "headimage", "images", "bodyimages", "body", "ctype", "display", "action", "cpack", "cpid",
            "categories", "comments", "likecount", "dislikecount", "clickcount", "newsyscore",
            "eroticscore", "stickttl", "stime", "x_parent_cid", "duration", "viewcount", "videourl", "lastupdatetime"};
    /** The int columns; "stick" also comes in JSON. */
    private static final String[] INT_COLUMNS = {"stick", "flag", "x_seq", "isread", "x_stimes", "x_ctimes", "x_bookmark", "bodysize"};

    /** Not Serializable itself: writeObject/readObject carry it as a plain map (an intent extra goes through a Parcel). */
    private transient ContentValues values = new ContentValues();
    /** A short video attached to this item (a ChannelVideoInfo), not stored. */
    private transient Object gagsVideo;

    public static String TABLE_NAME(ONewsScenario scenario) {
        return "tbl_news_" + scenario.hexOxString().substring(2);
    }

    public static void onCreateTable(SQLiteDatabase db, ONewsScenario scenario) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME(scenario))
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String col : TEXT_COLUMNS) {
            sql.append(", ").append(col).append(col.equals("contentid") ? " TEXT UNIQUE" : " TEXT DEFAULT ''");
        }
        for (String col : INT_COLUMNS) {
            sql.append(", ").append(col).append(" INTEGER DEFAULT 0");
        }
        db.execSQL(sql.append(")").toString());
    }

    /** News tables are caches: an upgrade drops them, onCreate and the first open build them again. */
    public static void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'tbl_news_%'", null);
        List<String> tables = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        for (String t : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + t);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            map.put(e.getKey(), e.getValue());
        }
        out.writeObject(map);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        values = new ContentValues();
        // the columns hold text (String) or numbers (Integer)
        for (Map.Entry<String, Object> e : ((Map<String, Object>) in.readObject()).entrySet()) {
            if (e.getValue() instanceof Integer) {
                values.put(e.getKey(), (Integer) e.getValue());
            } else {
                values.put(e.getKey(), (String) e.getValue());
            }
        }
    }

    public static ONews fromContentValues(ContentValues cv) {
        ONews news = new ONews();
        if (cv != null) {
            news.values.putAll(cv);
        }
        return news;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues(values);
        cv.remove("_id");
        String body = body();
        cv.put("bodysize", body.length());
        return cv;
    }

    public ONews fromCursor(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i);
            if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                values.put(name, cursor.getInt(i));
            } else if (!cursor.isNull(i)) {
                values.put(name, cursor.getString(i));
            }
        }
        return this;
    }

    public ONews fromJSONObject(JSONObject obj) {
        for (String col : TEXT_COLUMNS) {
            if (obj.has(col)) {
                values.put(col, obj.optString(col));
            }
        }
        if (obj.has("flag")) {
            values.put("flag", obj.optInt("flag"));
        }
        if (obj.has("stick")) {
            values.put("stick", obj.optInt("stick"));
        }
        return this;
    }

    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            for (String col : TEXT_COLUMNS) {
                if (values.containsKey(col)) {
                    obj.put(col, values.getAsString(col));
                }
            }
            obj.put("stick", stick());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    private String text(String key) {
        String v = values.getAsString(key);
        return v != null ? v : "";
    }

    private int number(String key) {
        Integer v = values.getAsInteger(key);
        return v != null ? v : 0;
    }

    private ONews text(String key, String v) {
        values.put(key, v);
        return this;
    }

    public String contentid() { return text("contentid"); }
    public ONews contentid(String v) { return text("contentid", v); }
    public String title() { return text("title"); }
    public ONews title(String v) { return text("title", v); }
    public String summary() { return text("summary"); }
    public ONews summary(String v) { return text("summary", v); }
    public String url() { return text("url"); }
    public ONews url(String v) { return text("url", v); }
    public String originalurl() { return text("originalurl"); }
    public ONews originalurl(String v) { return text("originalurl", v); }
    public String source() { return text("source"); }
    public ONews source(String v) { return text("source", v); }
    public String author() { return text("author"); }
    public ONews author(String v) { return text("author", v); }
    public String pubtime() { return text("pubtime"); }
    public ONews pubtime(String v) { return text("pubtime", v); }
    public String headimage() { return text("headimage"); }
    public ONews headimage(String v) { return text("headimage", v); }
    /** Image urls joined by commas. */
    public String images() { return text("images"); }
    public ONews images(String v) { return text("images", v); }
    public String bodyimages() { return text("bodyimages"); }
    public ONews bodyimages(String v) { return text("bodyimages", v); }
    public String body() { return text("body"); }
    public ONews body(String v) { return text("body", v); }
    public String ctype() { return text("ctype"); }
    public ONews ctype(String v) { return text("ctype", v); }
    public String display() { return text("display"); }
    public ONews display(String v) { return text("display", v); }
    public String action() { return text("action"); }
    public ONews action(String v) { return text("action", v); }
    public String cpack() { return text("cpack"); }
    public ONews cpack(String v) { return text("cpack", v); }
    public String cpid() { return text("cpid"); }
    public ONews cpid(String v) { return text("cpid", v); }
    public String categories() { return text("categories"); }
    public ONews categories(String v) { return text("categories", v); }
    public String comments() { return text("comments"); }
    public ONews comments(String v) { return text("comments", v); }
    public String likecount() { return text("likecount"); }
    public ONews likecount(String v) { return text("likecount", v); }
    public String dislikecount() { return text("dislikecount"); }
    public ONews dislikecount(String v) { return text("dislikecount", v); }
    public String clickcount() { return text("clickcount"); }
    public ONews clickcount(String v) { return text("clickcount", v); }
    public String newsyscore() { return text("newsyscore"); }
    public ONews newsyscore(String v) { return text("newsyscore", v); }
    public String eroticscore() { return text("eroticscore"); }
    public ONews eroticscore(String v) { return text("eroticscore", v); }
    /** Until when (seconds) a stuck item stays on top. */
    public long stickttl() {
        try {
            return Long.parseLong(text("stickttl"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    public ONews stickttl(String v) { return text("stickttl", v); }
    public String stime() { return text("stime"); }
    public ONews stime(String v) { return text("stime", v); }
    public String x_parent_cid() { return text("x_parent_cid"); }
    public ONews x_parent_cid(String v) { return text("x_parent_cid", v); }
    public String lastupdatetime() { return text("lastupdatetime"); }
    public ONews lastupdatetime(String v) { return text("lastupdatetime", v); }
    public int stick() { return number("stick"); }
    public ONews stick(int v) { values.put("stick", v); return this; }
    public int x_seq() { return number("x_seq"); }
    public ONews x_seq(int v) { values.put("x_seq", v); return this; }
    /** 1 new, 2 hot, 0 plain. */
    public int flag() { return number("flag"); }
    public ONews flag(int v) { values.put("flag", v); return this; }
    public int x_bookmark() { return number("x_bookmark"); }
    public ONews x_bookmark(int v) { values.put("x_bookmark", v); return this; }
    public int isread() { return number("isread"); }
    public ONews isread(int v) { values.put("isread", v); return this; }
    public boolean isRead() { return isread() == 1; }

    /** images as the server sends it: a JSON array of URLs (none when it is not one). */
    public List<String> imagesList() {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(images());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            // no images, as the other readers of the field
        }
        return list;
    }

    public List<String> categoriesList() {
        return split(categories());
    }

    private static List<String> split(String s) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            for (String part : s.split(",")) {
                if (!TextUtils.isEmpty(part.trim())) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    /** Video length in seconds, 0 when unknown. */
    public int getDuration() {
        try {
            return Integer.parseInt(text("duration"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getViewCount() {
        return text("viewcount");
    }

    public Object getGagsVideo() {
        return gagsVideo;
    }

    public ONews setGagsVideo(Object video) {
        gagsVideo = video;
        return this;
    }

    @Override
    public ONews getONews() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ONews && contentid().equals(((ONews) o).contentid());
    }

    @Override
    public int hashCode() {
        return contentid().hashCode();
    }

    @Override
    public String toString() {
        return "ONews{" + contentid() + ", " + title() + "}";
    }
}
