package com.us.imp.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Argument checks for the video cache: each throws NullPointerException for a null argument.
 */
public final class Preconditions {

  private Preconditions() {
  }

  private static <T> T checkNotNull(T reference, String name) {
    if(reference == null) {
      throw new NullPointerException(name + " must not be null");
    }
    return reference;
  }

  public static void requireContext(Context context) {
    checkNotNull(context, "context");
  }

  public static void requireDatabase(SQLiteDatabase db) {
    checkNotNull(db, "db");
  }

  public static void requireUrl(String url) {
    checkNotNull(url, "url");
  }

  public static void requireSourceInfo(String url, SourceInfo sourceInfo) {
    checkNotNull(url, "url");
    checkNotNull(sourceInfo, "sourceInfo");
  }
}
