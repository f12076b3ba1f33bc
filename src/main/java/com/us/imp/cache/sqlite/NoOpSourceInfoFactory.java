/*
 * Provides an AdListener whose lookups return null and whose stores do nothing. The static create
 * method does not return this class; it returns a SQLite-backed SourceInfoDatabase.
 */
package com.us.imp.cache.sqlite;

import android.content.Context;

import com.cmcm.report.listener.AdListener;
import com.us.imp.cache.SourceInfo;

public final class NoOpSourceInfoFactory implements AdListener {
  @Override
  public final SourceInfo getSourceInfo(String url) {
    return null;
  }

  @Override
  public final void putSourceInfo(String url, SourceInfo sourceInfo) {
  }

    public static AdListener create(Context context) {
        return new SourceInfoDatabase(context);
    }
}
