/*
 * Persists SourceInfo records (url, length, mime) in a SQLite table named SourceInfo inside
 * AndroidVideoCache.db at schema version 1. onCreate builds the table the first time the database
 * is opened. putSourceInfo first calls getSourceInfo, then updates the matching rows or inserts a
 * new one, so each URL normally keeps a single row.
 */
package com.us.imp.cache.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.report.listener.AdListener;
import com.us.imp.cache.Preconditions;
import com.us.imp.cache.SourceInfo;

class SourceInfoDatabase extends SQLiteOpenHelper implements AdListener {
  private static final String[] COLUMNS = new String[]{"_id", "url", "length", "mime"};

  SourceInfoDatabase(Context context) {
    super(context, "AndroidVideoCache.db", null, 1);
    Preconditions.requireContext(context);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Preconditions.requireDatabase(db);
    StringBuilder sb = new StringBuilder();
    // Builds the column list _id, url, mime, length. url is NOT NULL but has no UNIQUE constraint,
    // so one row per URL relies on the check in putSourceInfo.
    sb.append("CREATE TABLE ").append("SourceInfo").append(" (").append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL").append(",").append("url").append(" TEXT NOT NULL").append(",").append("mime").append(" TEXT").append(",").append("length").append(" INTEGER").append(");");
    String sql = sb.toString();
    db.execSQL(sql);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    throw new IllegalStateException("Should not be called. There is no any migration");
  }

  @Override
  public final SourceInfo getSourceInfo(String url) {
    Preconditions.requireUrl(url);
    Cursor cursor = null;

    try {
      // The url is bound as a selection argument. The cursor is closed in finally, even if a
      // column lookup throws.
      cursor = this.getReadableDatabase().query("SourceInfo", COLUMNS, "url=?", new String[]{url}, (String)null, (String)null, (String)null);
      SourceInfo sourceInfo = null;
      // Only the first matching row is read. A null cursor or no match makes the method return
      // null.
      if(cursor != null && cursor.moveToFirst()) {
        sourceInfo = new SourceInfo(cursor.getString(cursor.getColumnIndexOrThrow("url")), cursor.getLong(cursor.getColumnIndexOrThrow("length")), cursor.getString(cursor.getColumnIndexOrThrow("mime")));
      }

      return sourceInfo;
    } finally {
      if(cursor != null) {
        cursor.close();
      }

    }
  }

  @Override
  public final void putSourceInfo(String url, SourceInfo sourceInfo) {
    Preconditions.requireSourceInfo(url, sourceInfo);
    // This check decides between update and insert. It reads through a readable connection before
    // the write begins.
    boolean dataExists = this.getSourceInfo(url) != null;
    ContentValues values = new ContentValues();
    values.put("url", sourceInfo.url);
    values.put("length", Long.valueOf(sourceInfo.length));
    values.put("mime", sourceInfo.mime);
    if(dataExists) {
      // Rows are matched on the url argument, while the stored url value comes from
      // sourceInfo.url.
      this.getWritableDatabase().update("SourceInfo", values, "url=?", new String[]{url});
    } else {
      this.getWritableDatabase().insert("SourceInfo", (String)null, values);
    }

  }
}
