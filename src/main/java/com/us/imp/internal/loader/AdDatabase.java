package com.us.imp.internal.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.us.api.AdSdkManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads of each placement table ("placement" or "placement_tab") as their raw JSON, in server order,
 * and the saved APK download tasks.
 */
public final class AdDatabase extends SQLiteOpenHelper {
    private static volatile AdDatabase instance;

    private AdDatabase(Context context) {
        super(context, "us_ads.db", null, 1);
    }

    public static AdDatabase getInstance() {
        if (instance == null) {
            synchronized (AdDatabase.class) {
                if (instance == null) {
                    instance = new AdDatabase(AdSdkManager.getContext2());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ads (_id INTEGER PRIMARY KEY AUTOINCREMENT, tbl TEXT, pkg TEXT, json TEXT)");
        db.execSQL("CREATE TABLE tasks (_id INTEGER PRIMARY KEY AUTOINCREMENT, slot TEXT, url TEXT, pkg TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The ad's server JSON; an ad made in the app (a download task) is stored by its main fields. */
    private static String json(AdInfo ad) {
        String json = ad.getExtraJson();
        if (json != null) {
            return json;
        }
        JSONObject o = new JSONObject();
        try {
            o.putOpt("title", ad.getTitle());
            o.putOpt("pkg", ad.getPkg());
            o.putOpt("pkgUrl", ad.getPkgUrl());
            o.putOpt("imageUrl", ad.getImageUrl());
            o.putOpt("des", ad.getDesc());
            o.put("adType", ad.getAdType());
            o.put("createTime", ad.getCreateTime());
        } catch (Exception ignored) {
        }
        return o.toString();
    }

    private static List<AdInfo> read(Cursor c, int slotColumn) {
        List<AdInfo> ads = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                try {
                    ads.add(AdParser.parseAd(c.getString(slotColumn), new JSONObject(c.getString(c.getColumnIndexOrThrow("json"))), null));
                } catch (Exception ignored) {
                }
            }
        } finally {
            c.close();
        }
        return ads;
    }

    /** Adds the ads to the table; returns how many rows were written. */
    public synchronized long saveAds(String table, List<AdInfo> ads) {
        SQLiteDatabase db = getWritableDatabase();
        long count = 0;
        db.beginTransaction();
        try {
            for (AdInfo ad : ads) {
                ContentValues v = new ContentValues();
                v.put("tbl", table);
                v.put("pkg", ad.getPkg());
                v.put("json", json(ad));
                if (db.insert("ads", null, v) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Replaces the table's ads by these. */
    public synchronized long replaceAds(String table, List<AdInfo> ads) {
        clearAds(table);
        return saveAds(table, ads);
    }

    public synchronized List<AdInfo> loadAds(String table, ErrorCodeHolder holder) {
        try {
            Cursor c = getReadableDatabase().query("ads", new String[]{"tbl", "json"}, "tbl=?", new String[]{table}, null, null, "_id");
            return read(c, 0);
        } catch (Exception e) {
            ErrorCodeHolder.setErrorCode(holder, 113);
            return new ArrayList<>();
        }
    }

    public synchronized long countAds(String table) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "ads", "tbl=?", new String[]{table});
    }

    public synchronized void clearAds(String table) {
        getWritableDatabase().delete("ads", "tbl=?", new String[]{table});
    }

    public synchronized void deleteAd(String table, AdInfo ad) {
        getWritableDatabase().delete("ads", "tbl=? AND json=?", new String[]{table, json(ad)});
    }

    /** Every stored ad of every table. */
    public synchronized List<AdInfo> getAllAds() {
        return read(getReadableDatabase().query("ads", new String[]{"tbl", "json"}, null, null, null, null, "_id"), 0);
    }

    /** Saves a download task of the slot. */
    public synchronized void insert(String slotId, AdInfo task) {
        ContentValues v = new ContentValues();
        v.put("slot", slotId);
        v.put("url", task.getPkgUrl());
        v.put("pkg", task.getPkg());
        v.put("json", json(task));
        getWritableDatabase().insert("tasks", null, v);
    }

    /** Removes the download tasks whose URL or package is key. */
    public synchronized void remove(String key) {
        getWritableDatabase().delete("tasks", "url=? OR pkg=?", new String[]{key, key});
    }

    public synchronized List<AdInfo> queryAll() {
        return read(getReadableDatabase().query("tasks", new String[]{"slot", "json"}, null, null, null, null, "_id"), 0);
    }
}
