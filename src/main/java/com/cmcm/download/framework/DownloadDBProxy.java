/*
 * Wraps reads and writes of the download table in static calls that go through the
 * ContentResolver, mostly against DownloadProvider's content URI. Write calls build ContentValues
 * and issue a single insert or update; read calls share getProjection and readCursor, which turns
 * each row into a DownloadState and can delete rows whose file is gone from disk. Most calls fall
 * back to DownloadManager2's context when given null, and return null, false or nothing when no
 * context is available. Batch calls such as cleanupItems and pauseAllItems first load all rows
 * through queryAllItems and then update them row by row.
 */
package com.cmcm.download.framework;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.db.DbStatusHelper;
import com.cmcm.download.db.DownloadProvider;
import com.cmcm.download.file.DownloadHelper;
import com.cmcm.download.task.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * operation download DB by ContentProvider
 */
public class DownloadDBProxy {


  /**
   * insert new download request
   */
  public static Uri insertItem(Context context,
      DownloadRequest item) {
    // The null check inside the log argument lets a null request reach the null branch below
    // instead of throwing here.
    Log.i("ROM_DEBUG", String.format("DownloadDBProxy.addItem wifionly:%b", item != null && item.isOnlyWifi()));

    if (null == context) {
      context = DownloadManager2.getInstance().getContext();
      if (context == null) {
        return null;
      }
    }

    // ret stays null when item is null, toContentValues gives null, there is no resolver, or the
    // insert throws, because the exception is swallowed.
    Uri ret = null;
    if (item != null) {
      ContentValues values = item.toContentValues(context);
      if (values != null) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
          try {
            // The returned row URI is the form that the other methods here take as their uri
            // argument.
            ret = resolver.insert(DownloadProvider.getContentUri(context), values);
          } catch (Throwable throwable) {
          }
        }
      }
    }
    return ret;
  }

  public static boolean deleteItem(Context context, Uri uri) {

    if (null == context) {
      context = DownloadManager2.getInstance().getContext();
      if (context == null) {
        return false;
      }
    }

    boolean success = false;
    if (uri != null) {
      ContentValues updateValues = new ContentValues();
      // Marks the row with status 490, which readCursor maps to state 6, before deleting it;
      // success depends only on the delete's row count.
      updateValues.put("status", 490);
      context.getContentResolver().update(uri, updateValues, null, null);
      int result = context.getContentResolver().delete(uri, null, null);
      if (result > 0) {
        success = true;
      }
    }
    return success;
  }

  public static void pauseItem(Context context, Uri uri, boolean bUser) {

    if (null == context) {
      context = DownloadManager2.getInstance().getContext();
      if (context == null) {
        return;
      }
    }

    if (uri != null) {
      ContentValues updateValues = new ContentValues();
      // control 1 makes readCursor report state 4, unless the status already counts as cached,
      // paused or error, since those tests come first.
      updateValues.put("control", 1);
      if (bUser) {
        // Costs an extra query; the user_op flag is skipped when the row is missing or its extra
        // is empty.
        final String extra = getExtra(context, uri);
        if (!TextUtils.isEmpty(extra)) {
          final String newExtra = DownloadHelper.putIntInJson(extra, "user_op", 1);
          updateValues.put("extra", newExtra);
        }
      }
      context.getContentResolver().update(uri, updateValues, null, null);
    }
  }

  public static void resumeItem(Context context, Uri uri, boolean onlyWifi, boolean bUser) {
    if (null == context) {
      context = DownloadManager2.getInstance().getContext();
    }

    if (context == null) {
      return;
    }

    if (uri != null) {
      ContentValues updateValues = new ContentValues();
      // Clears the control flag that pauseItem sets, writes status 190 and stores the new
      // wifi-only flag on the row.
      updateValues.put("control", 0);
      updateValues.put("only_wifi", onlyWifi);
      updateValues.put("status", 190);


      if (bUser) {
        final String extra = getExtra(context, uri);
        if (!TextUtils.isEmpty(extra)) {
          // user_op 2 is the value that isUserCancelled looks for, so rows resumed by the user
          // qualify for restartItem in cleanupItems when not on wifi.
          final String newExtra = DownloadHelper.putIntInJson(extra, "user_op", 2);
          updateValues.put("extra", newExtra);
        }
      }
      context.getContentResolver().update(uri, updateValues, null, null);
    }
  }


  public static void restartItem(Context context, Uri uri) {

    if (null == context) {
      context = DownloadManager2.getInstance().getContext();
    }

    if (context == null) {
      return;
    }
    if (uri != null) {
      ContentValues updateValues = new ContentValues();
      // Same control and status as resumeItem, but leaves only_wifi and extra unchanged.
      updateValues.put("control", 0);
      updateValues.put("status", 190);
      context.getContentResolver().update(uri, updateValues, null, null);
    }
  }

  public static void setItemStatus(Context context, Uri uri, int status) {

    if (null == context) {
      context = DownloadManager2.getInstance().getContext();
    }

    if (context == null) {
      return;
    }

    if (uri != null) {
      ContentValues updateValues = new ContentValues();
      updateValues.put("status", status);
      context.getContentResolver().update(uri, updateValues, null, null);
      Log.i("GMDLDMGR", String.format("DownloadDBProxy.setItemStatus : %d", status));
    }
  }

  public static void setItemVisibility(Context context, Uri uri, int visibility) {

    if (null == context) {
      context = DownloadManager2.getInstance().getContext();
    }

    if (context == null) {
      return;
    }

    if (uri != null) {
      ContentValues updateValues = new ContentValues();
      // readCursor reports showNotify as true only when this column is 0.
      updateValues.put("visibility", visibility);
      context.getContentResolver().update(uri, updateValues, null, null);
    }
  }

  public static List<DownloadState> queryAllItems(
      Context context) {

    if (null == context) {
      context = DownloadManager2.getInstance().getContext();
      if (context == null) {
        return null;
      }
    }

    Cursor cursor = null;
    try {
      // No selection, so every row is read; fileexistCheck is false, so no rows are deleted.
      // Returns null for an empty table, a failed query or no context.
      cursor = context.getContentResolver()
          .query(DownloadProvider.getContentUri(context), getProjection(), null, null, null);
      return readCursor(cursor, false);
    } catch (Throwable ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return null;
  }

  private static String[] getProjection() {
    // readCursor looks up each of these columns by name, and only_wifi through
    // getColumnIndexOrThrow, so dropping that column makes readCursor throw; each caller catches
    // Throwable and returns null.
    final String[] projection = new String[] { "_id",
        "current_bytes", "total_bytes",
        "_data", "control",
        "status", "extra",
        "title", "apkid",
        "uri", "mimetype",
        "visibility", "only_wifi" };
    return projection;
  }

  private static List<DownloadState> readCursor(Cursor cursor, boolean fileexistCheck) {

    List<DownloadState> filelist = null;

    // Gives null, not an empty list, for a null cursor or one with no rows; callers test for both.
    if (cursor == null || cursor.getCount() == 0) {
      return filelist;
    }

    filelist = new ArrayList<>(cursor.getCount());
    List<Uri> keysToRemove = new ArrayList<>();
    while (cursor.moveToNext()) {
      final int statusCode =
          cursor.getInt(cursor.getColumnIndex("status"));
      final int id = cursor.getInt(cursor.getColumnIndex("_id"));
      final long totalSize =
          cursor.getLong(cursor.getColumnIndex("total_bytes"));
      final long downloadedSize = cursor.getLong(
          cursor.getColumnIndex("current_bytes"));
      // The row URI is built from DownloadManager2's context, not the caller's; for example, id 7
      // gives the provider URI with "/7" appended.
      Uri uri = ContentUris.withAppendedId(
          DownloadProvider.getContentUri(DownloadManager2.getInstance().getContext()), id);

      final String realPath =
          cursor.getString(cursor.getColumnIndex("_data"));
      final int control = cursor.getInt(cursor.getColumnIndex("control"));
      final String extra =
          cursor.getString(cursor.getColumnIndex("extra"));
      final String title =
          cursor.getString(cursor.getColumnIndex("title"));
      final String apkId =
          cursor.getString(cursor.getColumnIndex("apkid"));
      final String url =
          cursor.getString(cursor.getColumnIndex("uri"));
      final String mimeType =
          cursor.getString(cursor.getColumnIndex("mimetype"));
      final boolean showNotification = cursor.getInt(
          cursor.getColumnIndex("visibility")) == 0;
      int onlyWifiColIdx = cursor.getColumnIndexOrThrow("only_wifi");
      boolean onlyWifi = cursor.getInt(onlyWifiColIdx) == 1;

      // rows whose downloaded file is gone are removed after the scan
      if (!TextUtils.isEmpty(realPath)) {
        // Only rows with a non-empty path are checked, and only when fileexistCheck is set.
        if (fileexistCheck) {
          File realFile = new File(realPath);
          if (!realFile.exists()) {
            keysToRemove.add(uri);
          }
        }
      }
      // The first matching test picks the state: cached 8, paused 3, error 5, control 1 gives 4,
      // waiting 7, status 192 gives 1, status 490 gives 6, and anything else gives 2. For example,
      // a row paused by pauseItem with status 192 yields 4 unless DbStatusHelper counts 192 as
      // cached, paused or error.
      final DownloadState state;
      if (DbStatusHelper.isCached(statusCode)) {
        state = new DownloadState(8);
      } else if (DbStatusHelper.isPaused(statusCode)) {
        state = new DownloadState(3).withUriAndPath(uri, realPath);
      } else if (DbStatusHelper.isError(statusCode)) {
        state = new DownloadState(5).withUri(uri).withCode(statusCode);
      } else if (control == 1) {
        state = new DownloadState(4).withUriProgress(uri, downloadedSize,
            totalSize);
      } else if (DbStatusHelper.isWaiting(statusCode)) {
        state = new DownloadState(7).withUriProgress(uri, downloadedSize,
            totalSize);
      } else if (192 == statusCode) {
        state = new DownloadState(1).withUriProgress(uri, downloadedSize,
            totalSize);
      } else if (490 == statusCode) {
        state = new DownloadState(6).withUriProgress(uri, downloadedSize,
            totalSize);
      } else {
        state = new DownloadState(2).withUriProgress(uri, downloadedSize,
            totalSize);
      }
      state.setTotalSize(totalSize);
      state.setLoadedSize(downloadedSize);
      state.setExtra(extra);
      state.setTitle(title);
      state.setFileKey(apkId);
      // Also gives the cached state (8), built without a URI, its row URI.
      state.withUri(uri);
      state.setUrl(url);
      state.setShowNotify(showNotification);
      // enabled carries the only_wifi flag, which cleanupItems passes back to resumeItem; attempts
      // holds the raw status and message holds the mime type.
      state.enabled = onlyWifi;
      state.attempts = statusCode;
      state.message = mimeType;

      filelist.add(state);
    }

    // Deletions wait until the scan ends so the cursor being read is not changed underneath it;
    // the deleted rows still appear in the returned list.
    for (Uri uri : keysToRemove) {
      deleteItem(DownloadManager2.getInstance().getContext(), uri);
    }
    return filelist;
  }

  /**
   * Unlike most calls here, there is no fallback to DownloadManager2's context.
   */
  public static DownloadState queryItemByUrl(Context ctx, String url) {
    if (null == ctx || TextUtils.isEmpty(url)) {
      return null;
    }

    Cursor cursor = null;
    try {
      cursor = ctx.getContentResolver()
          .query(DownloadProvider.getContentUri(ctx), getProjection(),
              "uri=?", new String[] { url }, null);
      List<DownloadState> states = readCursor(cursor, false);
      if (states == null || states.size() == 0) {
        return null;
      }
      // With duplicate URLs only the first row returned is used, in the provider's order.
      if (states.size() > 1) {
        Log.e("GMDLDMGR", "more than 1 download with same url.");
      }
      return states.get(0);
    } catch (Throwable ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  public static DownloadState queryItem(Context ctx, Uri contentUri, boolean fileexistCheck) {
    if (null == ctx) {
      return null;
    }

    Cursor cursor = null;

    try {
      // For a single-row URI this yields at most one state; with fileexistCheck set, the row is
      // deleted if its file is missing.
      cursor = ctx.getContentResolver().query(contentUri, getProjection(), null, null, null);
      List<DownloadState> states = readCursor(cursor, fileexistCheck);
      if (states == null || states.size() == 0) {
        return null;
      }
      return states.get(0);
    } catch (Throwable ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return null;
  }


  public static List<DownloadState> queryItemsByMimeType(Context context,
      String mineType) {

    if (null == context) {
      context = DownloadManager2.getInstance().getContext();
      if (context == null) {
        return null;
      }
    }

    if (TextUtils.isEmpty(mineType)) {
      return null;
    }
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver()
          .query(DownloadProvider.getContentUri(context), getProjection(),
              "mimetype =?", new String[]
                  { mineType }, null);
      // fileexistCheck is true, so rows of this type whose file is missing are deleted as a side
      // effect of the query.
      return readCursor(cursor, true);
    } catch (Throwable ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return null;
  }


  public static DownloadState queryItemByUri(Context context, String uri,
      boolean fileExists) {
    // Passing "" for the apkId makes queryItemInternal select on the URL column alone.
    return queryItemInternal(context, uri, "", fileExists);
  }

  public static DownloadState queryItemByApkId(Context context, String apkId,
      boolean fileExists) {
    return queryItemInternal(context, "", apkId, fileExists);
  }

  /**
   * Returns DownloadState(0) instead of null when there is no context, no key, no match or a
   * failed query.
   */
  private static DownloadState queryItemInternal(Context context, String uri,
      String apkId, boolean fileExists) {
    if (null == context) {
      context = DownloadManager2.getInstance().getContext();
      if (context == null) {
        return new DownloadState(0);
      }
    }

    if (TextUtils.isEmpty(apkId) && TextUtils.isEmpty(uri)) {
      return new DownloadState(0);
    }

    Cursor cursor = null;
    String selection = "";
    String[] payload = null;

    if (!TextUtils.isEmpty(uri) && TextUtils.isEmpty(apkId)) {
      selection = "uri = ?";
      payload = new String[] { uri };
    } else if (!TextUtils.isEmpty(apkId) && TextUtils.isEmpty(uri)) {
      selection = "apkid = ?";
      payload = new String[] { apkId };
    } else {
      // Both-key case; neither public wrapper reaches it, since each passes "" for one key.
      selection = "apkid=? and uri=? ";
      payload = new String[] { apkId, uri };
    }

    List<DownloadState> result = null;
    try {
      cursor = context.getContentResolver()
          .query(DownloadProvider.getContentUri(context), getProjection(), selection, payload, null);
      result = readCursor(cursor, fileExists);
    } catch (Throwable t) {
      t.printStackTrace();
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }
    if (null != result && result.size() > 0) {
      return result.get(0);
    }
    return new DownloadState(0);
  }

  /**
   * Stops at the first null entry and skips paused rows (state 3). On wifi it resumes every other
   * row with its stored wifi flag and marks user_op 2; off wifi it restarts only rows already
   * marked user_op 2.
   */
  public static void cleanupItems(Context context, boolean isWifi) {
    List<DownloadState> entries = queryAllItems(context);
    if (entries != null) {
      for (DownloadState item : entries) {
        if (item == null) {
          break;
        } else if (item.getState() == 3) {
          continue;
        } else if (isWifi) {
          resumeItem(context, item.getUri(), item.enabled, true);
        } else if (isUserCancelled(item)) {
          restartItem(context, item.getUri());
        }
      }
    }
  }

  private static boolean isUserCancelled(DownloadState state) {
    if (null != state) {
      if (!TextUtils.isEmpty(state.getExtra())) {
        final int value =
            DownloadHelper.getIntFromJson(state.getExtra(), "user_op", -1);
        if (value == 2) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Pauses every row whatever its state; when userOp is true, each row costs an extra query in
   * pauseItem.
   */
  public static void pauseAllItems(Context context, boolean userOp) {
    List<DownloadState> entries = queryAllItems(context);
    if (entries != null) {
      for (DownloadState item : entries) {
        if (item == null) {
          break;
        }
        pauseItem(context, item.getUri(), userOp);
      }
    }
  }


  public static String getExtra(Context context, Uri uri) {
    if (null == context) {
      context = DownloadManager2.getInstance().getContext();
    }
    if (context == null || uri == null) {
      return null;
    }
    // Reads the whole row through queryItem without the file check, just to take its extra column.
    DownloadState state = DownloadDBProxy.queryItem(context, uri, false);
    return state != null ? state.getExtra() : null;
  }

  public static boolean updateAllItems(Context context, ContentValues values) {
    if (null == context) {
      return false;
    }
    // A null selection updates every row; the result is true whatever the row count.
    context.getContentResolver()
        .update(DownloadProvider.getContentUri(context), values, null, null);
    return true;
  }

  public static boolean updateItem(Context context, Uri uri, ContentValues values) {
    if (context == null || uri == null || values == null) {
      return false;
    }
    context.getContentResolver().update(uri, values, null, null);
    return true;
  }
}
