/*
 * Reads and writes rows of the marketdownloadingapplist table, converting between rows and
 * DownloadInfo objects. Each override switches on the integer from getType() and takes its input
 * from getArgument(): queryCursor runs the read queries, parseCursor turns a cursor into a list
 * (types 0, 16, 20) or a single DownloadInfo (types 4, 10, 21), queryList deletes, queryRows
 * updates and queryOne inserts. readRows and toContentValues hold the column-to-field mapping used
 * in both directions. An argument of the wrong class makes a branch skip its database work, and
 * unlisted types touch no table.
 */
package com.us.imp.down.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.us.imp.down.model.DownloadInfo;
import com.us.imp.down.model.DownloadRecord;

import java.util.ArrayList;

public class AppDownloadDao extends DbTask {

    private static final String TAG = AppDownloadDao.class.getSimpleName();
    /**
     * Set by each query in queryCursor and returned from it; null until a query has run on this
     * instance.
     */
    private Cursor cursor;


    /**
     * Opens a read cursor chosen by getType(). Every query selects all DownloadColumns.columns,
     * and every one except type 4 sorts by download_success_time descending, so the newest
     * finished task comes first. The cursor is not closed here; parseCursor can decode it.
     */
    @Override
    public final Cursor queryCursor(SQLiteDatabase db) {
        switch (getType()) {
            case 0:
                // all tasks, newest first
                cursor = db.query("marketdownloadingapplist", DownloadColumns.columns, null, null, null, null,
                        "download_success_time desc");
                break;
            case 4:
                // single task by app id
                Object obj = getArgument();
                if (obj instanceof Integer) {
                    Integer id = (Integer) obj;
                    // Only a positive id runs a query; for example, 42 is bound to appid=? as the
                    // string "42", while 0 or a negative id runs nothing.
                    if (id != null) {
                        if (id > 0) {
                            cursor = db.query("marketdownloadingapplist", DownloadColumns.columns,
                                    "appid=?", new String[]{String.valueOf(id)}, null, null, null);
                        }
                    }
                }

                break;
            case 10:
                // downloaded task by package name
                Object pkgObj = getArgument();
                if (pkgObj instanceof String) {
                    String pkg = (String) pkgObj;
                    // Only rows in appstate 3 match. Type 11 in queryRows moves a row from 2 to 3,
                    // and parseCursor keeps only the first, newest, of several matches.
                    cursor = db.query("marketdownloadingapplist", DownloadColumns.columns,
                            "apppackage_name=? and appstate=3",
                            new String[]{pkg}, null, null, "download_success_time desc");
                }
                break;
            case 16:
                // Lists rows whose appstate is 1 or -3, newest first.
                cursor = db.query("marketdownloadingapplist", DownloadColumns.columns,
                        "appstate=? or appstate = ?",
                        new String[]{"1", "-3"},
                        null, null, "download_success_time desc");
                break;
            case 20:
                // Lists rows still in appstate 2, newest first; type 11 in queryRows can later
                // move these rows to 3.
                cursor = db.query("marketdownloadingapplist", DownloadColumns.columns,
                        "appstate=?", new String[]{"2"},
                        null, null, "download_success_time desc");
                break;
            case 21:
                // any task by package name
                Object apkPkg = getArgument();
                if (apkPkg instanceof String) {
                    String pkg = (String) apkPkg;
                    // Unlike type 10, any appstate matches, so this finds a package's row whatever
                    // state it is in.
                    cursor = db.query("marketdownloadingapplist", DownloadColumns.columns,
                            "apppackage_name=?",
                            new String[]{pkg}, null, null, "download_success_time desc");
                }
                break;
            default:
                break;
        }
        return cursor;
    }

    /**
     * Decodes a cursor using the same type codes as queryCursor. Types 0, 16 and 20 give an
     * ArrayList<DownloadInfo> of every row, and types 4, 10 and 21 give only the first row as a
     * DownloadInfo. A null or empty cursor, or any other type, yields null, so callers must handle
     * null rather than an empty list.
     */
    @Override
    public final Object parseCursor(Cursor c) {
        Object res = null;
        switch (getType()) {
            case 0:
            case 16:
            case 20:
                res = readRows(c, true);
                break;
            case 4:
            case 10:
            case 21:
                res = readRows(c, false);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Handles the delete types. Types 3 and 13 return the deleted-row count from
     * SQLiteDatabase.delete, boxed as an Integer. Type 14 and any rejected argument return null.
     */
    @Override
    public final Object queryList(SQLiteDatabase db) {
        switch (getType()) {
            case 3:
                Object delObj = getArgument();
                if (delObj instanceof Integer) {
                    Integer id = (Integer) delObj;
                    if (id != null) {
                        if (id > 0) {
                            return db.delete("marketdownloadingapplist", "appid=?",
                                    new String[]{String.valueOf(id)});
                        }
                    }
                }
                break;
            case 13:
                Object pkgObj = getArgument();
                if (pkgObj instanceof String) {
                    String pkg = (String) pkgObj;
                    if (pkg != null) {
                        // Deletes only the package's rows in appstate 3, the state type 11 sets,
                        // and leaves its rows at other states in place.
                        return db.delete("marketdownloadingapplist", "apppackage_name=? and appstate=3",
                                new String[]{pkg});
                    }
                }
                break;
            case 14:
                Object infObj = getArgument();
                if (infObj instanceof ArrayList<?>) {
                    ArrayList<DownloadRecord> arr = (ArrayList<DownloadRecord>) infObj;
                    if (arr != null) {
                        if (arr.size() > 0) {
                            // Builds an SQL IN list from the records' app ids. For example, ids 5
                            // and 9 give "(5,9,", and deleteCharAt then drops the trailing comma
                            // to make "(5,9)".
                            StringBuilder sb = new StringBuilder();
                            sb.append("(");
                            for (DownloadRecord adId : arr) {
                                if (adId != null) {
                                    sb.append(adId.getAppId()).append(",");
                                }
                            }
                            sb.deleteCharAt(sb.length() - 1).append(")");
                            // execSQL returns nothing, so no deleted-row count is available for
                            // this type.
                            db.execSQL("delete from marketdownloadingapplist where appid in " + sb);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Handles the update types. Every branch returns null, so callers cannot learn how many rows
     * changed.
     */
    @Override
    public final Object queryRows(SQLiteDatabase db) {
        switch (getType()) {
            case 2:
                Object upObj = getArgument();
                if (upObj instanceof DownloadInfo) {
                    DownloadInfo pkgInfo = (DownloadInfo) upObj;
                    if (pkgInfo != null) {
                        // Writes only the download-progress columns for the row with this app id;
                        // name, package, version and signature stay as stored.
                        ContentValues values = new ContentValues();
                        values.put("appdownloadurl", pkgInfo.getDownloadUrl());
                        // A head length of 0 or less is skipped so the stored value is kept; the
                        // same rule applies to a success time of 0 below.
                        if (pkgInfo.getReqHeadLen() > 0) {
                            values.put("head_length", pkgInfo.getReqHeadLen());
                        }
                        values.put("downloadedsize", pkgInfo.getStartPos());
                        values.put("progressnum", pkgInfo.getProgress());
                        values.put("appstate", pkgInfo.getDownloadState());
                        if (pkgInfo.getDownloadSuccessTime() > 0) {
                            values.put("download_success_time", pkgInfo.getDownloadSuccessTime());
                        }
                        values.put("reported_begin", pkgInfo.getErrorFlag());
                        // The app id is joined into the where clause as a number, so no selection
                        // arguments are passed.
                        db.update("marketdownloadingapplist", values, "appid=" + pkgInfo.getAppId(),
                                null);
                    }
                }
                break;
            case 7:
                // Sets appstate to 1 on every row whose state lies strictly between -2 and 2; for
                // integer states -1, 0 and 1 all become 1, while 2, 3 and -3 are left as they are.
                ContentValues values = new ContentValues();
                values.put("appstate", 1);
                db.update("marketdownloadingapplist", values, "appstate < ? and appstate > ?",
                        new String[]{"2", "-2"});
                break;
            case 6:
                Object setObj = getArgument();
                if (setObj instanceof Integer) {
                    Integer id = (Integer) setObj;
                    // Unlike types 3 and 4, this branch does not require the id to be positive.
                    String where = "appid=" + id.intValue();
                    ContentValues values2 = new ContentValues();
                    values2.put("appstate", 1);
                    db.update("marketdownloadingapplist", values2, where, null);
                }
                break;
            case 8:
                Object setsObj = getArgument();
                if (setsObj instanceof ArrayList<?>) {
                    ArrayList<DownloadInfo> pkgList = (ArrayList<DownloadInfo>) setsObj;
                    if (pkgList != null) {
                        if (pkgList.size() > 0) {
                            try {
                                // One transaction covers the whole list. If any update throws,
                                // setTransactionSuccessful is skipped, the catch logs the error,
                                // and endTransaction in finally rolls every row back; otherwise
                                // all rows are committed together.
                                db.beginTransaction();
                                ContentValues values3 = new ContentValues();
                                // One ContentValues object is reused for every row, because each
                                // row gets the same appstate of -1.
                                values3.put("appstate", -1);
                                for (DownloadInfo download : pkgList) {
                                    if (download != null) {
                                        db.update("marketdownloadingapplist", values3, "appid=?",
                                                new String[]{download.getAppId() + ""});
                                    }
                                }
                                db.setTransactionSuccessful();
                            } catch (Exception e) {
                                Log.e("stacktrace_tag", "stackerror:",e);
                            } finally {
                                db.endTransaction();
                            }
                        }
                    }
                }
                break;
            case 11:
                Object updObj = getArgument();
                if (updObj instanceof String) {
                    String packageName = (String) updObj;
                    if (!TextUtils.isEmpty(packageName)) {
                        ContentValues values1 = new ContentValues();
                        values1.put("appstate", 3);
                        // Records when the state moved from 2 to 3; the read queries sort on this
                        // time to put the newest first.
                        values1.put("download_success_time", System.currentTimeMillis());
                        db.update("marketdownloadingapplist", values1,
                                "apppackage_name=? and appstate=2",
                                new String[]{packageName});
                    }
                }
                break;
            case 19:
                Object dddObj = getArgument();
                if (dddObj instanceof String) {
                    String packageName = (String) dddObj;
                    if (!TextUtils.isEmpty(packageName)) {
                        ContentValues values1 = new ContentValues();
                        // Resets signature_type and the upgrade flag to 0, but only on the
                        // package's rows still marked appisupgrade=1.
                        values1.put("signature_type", 0);
                        values1.put("appisupgrade", 0);
                        db.update("marketdownloadingapplist", values1,
                                "apppackage_name=? and appisupgrade=1",
                                new String[]{packageName});
                    }
                }
                break;
            case 15:
                Object audObj = getArgument();
                if (audObj instanceof ArrayList<?>) {
                    ArrayList<DownloadRecord> arr = (ArrayList<DownloadRecord>) audObj;
                    if (arr != null) {
                        if (arr.size() > 0) {
                            // Builds the same IN list as type 14 in queryList, but the matched
                            // rows are set back to appstate 1 instead of being deleted.
                            StringBuilder sb = new StringBuilder();
                            sb.append("(");
                            for (DownloadRecord adId : arr) {
                                if (adId != null) {
                                    sb.append(adId.getAppId()).append(",");
                                }
                            }
                            sb.deleteCharAt(sb.length() - 1).append(")");
                            db.execSQL("UPDATE marketdownloadingapplist set appstate=1 where appid in " + sb);
                        }
                    }
                }
                break;
            case 17:
                Object oneObj = getArgument();
                if (oneObj instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) oneObj;
                    if (info != null) {
                        // Overwrites every mapped column from the object. marketapp_id keeps its
                        // stored value when the object's value is 0 or less, because
                        // toContentValues omits it.
                        db.update("marketdownloadingapplist", toContentValues(info), "appid=?",
                                new String[]{info.getAppId() + ""});
                    }
                }
                break;
            case 18:
                Object audsObj = getArgument();
                if (audsObj instanceof ArrayList<?>) {
                    ArrayList<DownloadInfo> pkgList = (ArrayList<DownloadInfo>) audsObj;
                    if (pkgList != null) {
                        if (pkgList.size() > 0) {
                            try {
                                // Uses the same all-or-nothing transaction as type 8, but each row
                                // gets its own full set of values from toContentValues.
                                db.beginTransaction();
                                for (DownloadInfo download : pkgList) {
                                    if (download != null) {
                                        db.update("marketdownloadingapplist", toContentValues(download), "appid=?",
                                                new String[]{download.getAppId() + ""});
                                    }
                                }
                                db.setTransactionSuccessful();
                            } catch (Exception e) {
                                Log.e("stacktrace_tag", "stackerror:",e);
                            } finally {
                                db.endTransaction();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Handles the insert types and always returns null.
     */
    @Override
    public final Object queryOne(SQLiteDatabase db) {
        switch (getType()) {
            case 1:
                Object insObj = getArgument();
                if (insObj instanceof DownloadInfo) {
                    DownloadInfo pkgInfo = (DownloadInfo) insObj;
                    if (pkgInfo != null) {
                        // SQLiteDatabase.insert reports a failed insert by returning -1 rather
                        // than throwing, and that result is not checked here.
                        db.insert("marketdownloadingapplist", null, toContentValues(pkgInfo));
                    }
                }
                break;
            case 12:
                Object batchObj = getArgument();

                if (batchObj instanceof ArrayList<?>) {
                    ArrayList<DownloadInfo> pkgList = (ArrayList<DownloadInfo>) batchObj;
                    if (pkgList != null) {
                        if (pkgList.size() > 0) {
                            try {
                                // Inserts the whole list in one transaction. Null elements are not
                                // skipped here: a null reaches toContentValues, throws, is logged,
                                // and the transaction rolls back so none of the rows are kept.
                                db.beginTransaction();
                                for (DownloadInfo pkgInfo : pkgList) {
                                    db.insert("marketdownloadingapplist", null, toContentValues(pkgInfo));
                                }
                                db.setTransactionSuccessful();
                            } catch (Exception e) {
                                Log.e("stacktrace_tag", "stackerror:",e);
                            } finally {
                                db.endTransaction();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Maps cursor rows to DownloadInfo objects. With isCursor true it collects every row into a
     * list; with false it stops after the first row and returns that one object. Column indexes
     * are looked up once and reused for each row. moveToNext starts at the first row only if the
     * cursor has not been moved yet. A null or empty cursor returns null.
     */
    private static Object readRows(Cursor cursor, boolean isCursor) {
        Object res = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                DownloadInfo appInfo = null;
                ArrayList<DownloadInfo> infos = null;
                if (isCursor) {
                    infos = new ArrayList<>();
                    res = infos;
                }
                int id_index = cursor.getColumnIndex("appid");
                int name_index = cursor.getColumnIndex("appname");
                int pkg_index = cursor.getColumnIndex("apppackage_name");
                int url_index = cursor.getColumnIndex("appdownloadurl");
                int size_index = cursor.getColumnIndex("downloadedsize");
                int downspeed_index = cursor.getColumnIndex("progressnum");
                int allsize_index = cursor.getColumnIndex("appsize");
                int patchsize_index = cursor.getColumnIndex("patch_size");
                int appstate_index = cursor.getColumnIndex("appstate");
                int isUpgrade_index = cursor.getColumnIndex("appisupgrade");
                int logUrl_index = cursor.getColumnIndex("applogourl");
                int appver_name_index = cursor.getColumnIndex("appversionname");
                int app_ver_code_index = cursor.getColumnIndex("appvercode");
                int sing_index = cursor.getColumnIndex("appsignature");
                int sign_type_index = cursor.getColumnIndex("signature_type");
                int market_name_index = cursor.getColumnIndex("marketname");
                int market_appid_index = cursor.getColumnIndex("marketapp_id");
                int download_success_index = cursor.getColumnIndex("download_success_time");
                int temp_path_index = cursor.getColumnIndex("apptempfilelocalpath");
                int reportedBegin_index = cursor.getColumnIndex("reported_begin");
                int headlenge_index = cursor.getColumnIndex("head_length");
                while (cursor.moveToNext()) {
                    appInfo = new DownloadInfo();
                    int appId = cursor.getInt(id_index);
                    String appName = cursor.getString(name_index);
                    long down_size = cursor.getLong(size_index);
                    int down_speed = cursor.getInt(downspeed_index);
                    String url = cursor.getString(url_index);
                    long all_size = cursor.getLong(allsize_index);
                    long patch_size = cursor.getLong(patchsize_index);
                    int appstate = cursor.getInt(appstate_index);
                    String appPackage = cursor.getString(pkg_index);
                    int isUpgrade = cursor.getInt(isUpgrade_index);
                    String logurl = cursor.getString(logUrl_index);
                    appInfo.setAppId(appId);
                    appInfo.setAppName(appName);
                    appInfo.setDownloadUrl(url);
                    appInfo.setDownloadState(appstate);
                    appInfo.setStartPos(down_size);
                    appInfo.setFileSize(all_size);
                    appInfo.setProgress(down_speed);
                    appInfo.setPackageName(appPackage);
                    appInfo.setUpgradeFlag(isUpgrade);
                    appInfo.setLogoUrl(logurl);
                    // patch_size goes into setAllSize and appsize into setFileSize.
                    // toContentValues writes them back the same way, so a round trip keeps each
                    // value in the same field.
                    appInfo.setAllSize(patch_size);
                    appInfo.setVersionName(cursor.getString(appver_name_index));
                    appInfo.setVersionCode(cursor.getLong(app_ver_code_index));
                    appInfo.setSignatureSha1(cursor.getString(sing_index));
                    appInfo.setSignatureType(cursor.getInt(sign_type_index));
                    appInfo.setMarketName(cursor.getString(market_name_index));
                    appInfo.setMarketAppId(cursor.getInt(market_appid_index));
                    appInfo.setDownloadSuccessTime(cursor.getLong(download_success_index));
                    appInfo.setReqHeadLen(cursor.getLong(headlenge_index));
                    // apptempfilelocalpath is read as an int, matching toContentValues, which
                    // stores getUseBackupApkPath in that column.
                    appInfo.setUseBackupApkPath(cursor.getInt(temp_path_index));
                    appInfo.setErrorFlag(cursor.getInt(reportedBegin_index));
                    if (isCursor) {
                        infos.add(appInfo);
                    } else {
                        res = appInfo;
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Builds the full column set for inserts and full-row updates, mirroring readRows column by
     * column. marketapp_id is written only when positive, so a value of 0 or less leaves an
     * updated row's stored value in place and leaves that column unset on insert. appInfo is
     * dereferenced without a null check.
     */
    private static ContentValues toContentValues(DownloadInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("appid", appInfo.getAppId());
        values.put("appname", appInfo.getAppName());
        values.put("appdownloadurl", appInfo.getDownloadUrl());
        values.put("downloadedsize", appInfo.getStartPos());
        values.put("progressnum", appInfo.getProgress());
        values.put("appsize", appInfo.getFileSize());
        values.put("patch_size", appInfo.getAllSize());
        values.put("appisupgrade", appInfo.getUpgradeFlag());
        values.put("applogourl", appInfo.getLogoUrl());
        values.put("apppackage_name", appInfo.getPackageName());
        values.put("appstate", appInfo.getDownloadState());
        values.put("appversionname", appInfo.getVersionName());
        values.put("appvercode", appInfo.getVersionCode());
        values.put("appsignature", appInfo.getSignatureSha1());
        values.put("signature_type", appInfo.getSignatureType());
        values.put("marketname", appInfo.getMarketName());
        values.put("head_length", appInfo.getReqHeadLen());
        values.put("apptempfilelocalpath", appInfo.getUseBackupApkPath());
        if (appInfo.getMarketAppId() > 0) {
            values.put("marketapp_id", appInfo.getMarketAppId());
        }
        values.put("reported_begin", appInfo.getErrorFlag());
        return values;
    }
}
