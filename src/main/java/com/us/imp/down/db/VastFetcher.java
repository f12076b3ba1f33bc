/*
 * Keeps an in-memory list of download records, answers lookups from that list, and mirrors each
 * change into a queue of requests for a database task. The singleton fills the list once, from the
 * records returned by the dao's type 0 query (op 5), when it is first built. After that, execute
 * dispatches on op and type: op 5 filters and sorts the cached list, while ops 1, 2 and 3 edit it
 * through the insert, remove and update handlers. Every op other than 5 then enqueues a
 * DownloadRequest that carries the dao and the shared result field. Static helpers hold the
 * table's create and column-add statements and bring an older table up to the full column set.
 */
package com.us.imp.down.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.us.imp.down.model.DownloadInfo;
import com.us.imp.down.model.DownloadRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All state is per instance and reached only through the synchronized getInstance, execute and
 * isSchemaReady, so calls on the single instance run one at a time.
 */
public final class VastFetcher extends TableSchemaChecker {

    /**
     * Created lazily by getInstance and never reset, so the cache is loaded once per process.
     */
    private static VastFetcher instance = null;

    /**
     * Field initializers run after super() and before this body, so dao is already set when
     * isSchemaReady queries it here.
     */
    private VastFetcher(){
        super();
        // Sets the mode field inherited from TableSchemaChecker before the cache is loaded.
        mode = DownloadTaskBase.TaskKind.ONE;
        isSchemaReady();
    }

    /**
     * The first caller pays for the dao query in the constructor; synchronizing on the class keeps
     * two threads from building and loading two instances.
     */
    public synchronized static VastFetcher getInstance(){
        if (instance == null) {
            instance = new VastFetcher();
        }
        return instance;
    }



    /**
     * The same dao serves the initial load and is handed to every queued DownloadRequest, so the
     * queue writes through the object that the cache was read from.
     */
    private DbTask dao = new AppDownloadDao();
    /**
     * The cache that every query reads. Each edit changes it before its request is enqueued, so
     * later reads see the change whenever the queue gets to it.
     */
    private ArrayList<DownloadInfo> downloads;

    /**
     * Loads the cache and always reports true; calling it again replaces the list with a fresh dao
     * result.
     */
    @Override
    protected synchronized boolean isSchemaReady() {
        // execute must run before getResult, which returns what that execute produced; the
        // unchecked cast assumes the dao returns an ArrayList of DownloadInfo.
        dao.execute(0, null, (short) 5);
        downloads = (ArrayList<DownloadInfo>) dao.getResult();
        // A null result becomes an empty list, so the handlers and queries never see a null
        // downloads.
        if (downloads==null) {
            downloads = new ArrayList<DownloadInfo>();
        }
        return true;
    }

    /**
     * Object that the next queued request will carry. execute sets it to the caller's obj, and
     * some handlers replace it with copies. It is shared state, kept consistent only because
     * execute is synchronized.
     */
    private Object result;

    /**
     * Query ops return the match or list, or null when input is invalid or nothing matches. Ops 1,
     * 2 and 3 always return null, because the handlers do, and their real output is the queued
     * request. Any op other than 5, including an unknown one, is enqueued.
     */
    public synchronized Object execute(int type, Object obj, short op) {
        // Must come before the handlers, which may overwrite result with copies; without it a
        // request would carry the previous call's object.
        this.result = obj;
        Object obj_result = null;
        // op: 5 查询, 2 删除, 3 更新, 1 插入
        if (5==op) {
            switch (type) {
                case 0: {
                    // An empty condition list is passed, so the whole cache comes back ordered by
                    // downloadSuccessTime descending.
                    obj_result = DownloadQueue.querySortedAnd(downloads, new ArrayList<DownloadQueue.FieldCondition>(), "downloadSuccessTime desc");
                } break;
                case 21: {
                    // A non-String or empty package name breaks out with obj_result still null.
                    if (!(obj instanceof String)) {
                        break;
                    }
                    String pkname = (String) obj;
                    if (TextUtils.isEmpty(pkname)) {
                        break;
                    }
                    ArrayList<DownloadQueue.FieldCondition> conditions = new ArrayList<DownloadQueue.FieldCondition>();
                    DownloadQueue.FieldCondition condition1 = new DownloadQueue.FieldCondition();
                    condition1.fieldName = "packageName";
                    condition1.operator = 1;
                    condition1.value = pkname;
                    conditions.add(condition1);
                    ArrayList<DownloadInfo> results = DownloadQueue.querySortedAnd(downloads, conditions, "downloadSuccessTime desc");
                    if (results!=null&&results.size()>0) {
                        // Of the records with this packageName, the first one in the ordered list,
                        // the most recent by downloadSuccessTime, is returned, or null if there
                        // are none.
                        obj_result = results.get(0);
                    }
                } break;
                case 10: {
                    if (!(obj instanceof String)) {
                        break;
                    }
                    String pkname = (String) obj;
                    if (TextUtils.isEmpty(pkname)) {
                        break;
                    }
                    ArrayList<DownloadQueue.FieldCondition> conditions = new ArrayList<DownloadQueue.FieldCondition>();

                    DownloadQueue.FieldCondition condition1 = new DownloadQueue.FieldCondition();
                    condition1.fieldName = "downloadState";
                    condition1.operator = 1;
                    // Both conditions go to querySortedAnd: downloadState value 3 together with
                    // the given packageName; the first of the ordered matches is returned.
                    condition1.value = 3;

                    DownloadQueue.FieldCondition condition2 = new DownloadQueue.FieldCondition();
                    condition2.fieldName = "packageName";
                    condition2.operator = 1;
                    condition2.value = pkname;

                    conditions.add(condition1);
                    conditions.add(condition2);

                    ArrayList<DownloadInfo> results = DownloadQueue.querySortedAnd(downloads, conditions, "downloadSuccessTime desc");
                    if (results!=null&&results.size()>0) {
                        obj_result = results.get(0);
                    }

                } break;
                case 20: {
                    DownloadQueue.FieldCondition condition2 = new DownloadQueue.FieldCondition();
                    condition2.fieldName = "downloadState";
                    condition2.operator = 1;
                    condition2.value = 2;
                    // Uses the single-condition query and returns the whole ordered list for
                    // downloadState value 2, not just its first entry.
                    obj_result = DownloadQueue.querySortedByCondition(downloads, condition2,
                            "downloadSuccessTime desc");
                } break;
                case 4: {
                    if (!(obj instanceof Integer)) {
                        break;
                    }
                    Integer appid = (Integer) obj;
                    // After the instanceof check appid cannot be null. Zero or negative ids, for
                    // example 0, skip the lookup and return null.
                    if (appid==null || appid<=0) {
                        break;
                    }
                    DownloadQueue.FieldCondition condition = new DownloadQueue.FieldCondition();
                    condition.fieldName = "appId";
                    condition.operator = 1;
                    condition.value = appid;
                    ArrayList<DownloadInfo> condition_dls = DownloadQueue.querySortedByCondition(downloads,
                            condition, "downloadSuccessTime desc");
                    if (condition_dls!=null&&condition_dls.size()>0) {
                        obj_result = condition_dls.get(0);
                    }
                } break;
                case 16: {

                    ArrayList<DownloadQueue.FieldCondition> conditions = new ArrayList<DownloadQueue.FieldCondition>();

                    DownloadQueue.FieldCondition condition1 = new DownloadQueue.FieldCondition();
                    condition1.fieldName = "downloadState";
                    condition1.operator = 1;
                    condition1.value = 1;

                    DownloadQueue.FieldCondition condition2 = new DownloadQueue.FieldCondition();
                    condition2.fieldName = "downloadState";
                    condition2.operator = 1;
                    condition2.value = -3;

                    conditions.add(condition1);
                    conditions.add(condition2);

                    // Two conditions on the same field, downloadState values 1 and -3, go to
                    // querySortedOr, and the full ordered list is returned.
                    obj_result = DownloadQueue.querySortedOr(downloads, conditions, "downloadSuccessTime desc");
                } break;
                default: break;
            }
        } else if (2==op) {
            // Each handler edits downloads and may set result, but returns null, so ops 2, 3 and 1
            // give the caller null.
            obj_result = handleRemove(type, obj);
        } else if (3==op) {
            obj_result = handleUpdate(type, obj);
        } else if (1==op) {
            obj_result = handleInsert(type, obj);
        }
        // 非查询操作入队
        if (5!=op) {
            // Runs even when a handler broke out early on bad input; the request then carries the
            // caller's original obj unchanged.
            DownloadRequest newRequest = new DownloadRequest(type, result, op, dao);
            DownloadQueue.getInstance().enqueue(newRequest);
        }
        return obj_result;
    }

    /**
     * Removes matching entries from the cache by type: 3 removes by appId, 13 by downloadState
     * value 3 and packageName, 14 by appId for each record in a list. Invalid input changes
     * nothing.
     */
    private Object handleRemove(int type, Object obj) {
        switch (type) {
            case 3: {
                if (!(obj instanceof Integer)) {
                    break;
                }
                Integer appid = (Integer) obj;
                if (appid==null || appid<=0) {
                    break;
                }
                DownloadQueue.FieldCondition condition = new DownloadQueue.FieldCondition();
                condition.fieldName = "appId";
                condition.operator = 1;
                condition.value = appid;
                // Passes a single appId condition to removeMatching.
                DownloadQueue.removeMatching(downloads, condition);
            } break;
            case 13: {
                if (!(obj instanceof String)) {
                    break;
                }
                String pkname = (String) obj;
                if (TextUtils.isEmpty(pkname)) {
                    break;
                }
                ArrayList<DownloadQueue.FieldCondition> conditions = new ArrayList<DownloadQueue.FieldCondition>();

                DownloadQueue.FieldCondition condition1 = new DownloadQueue.FieldCondition();
                condition1.fieldName = "downloadState";
                condition1.operator = 1;
                condition1.value = 3;

                DownloadQueue.FieldCondition condition2 = new DownloadQueue.FieldCondition();
                condition2.fieldName = "packageName";
                condition2.operator = 1;
                condition2.value = pkname;
                conditions.add(condition1);
                conditions.add(condition2);
                // Both conditions are passed together to removeAllMatching.
                DownloadQueue.removeAllMatching(downloads, conditions);
            } break;
            case 14: {
                if (!(obj instanceof ArrayList)) {
                    break;
                }
                // Unchecked cast: the loop casts each element to DownloadRecord, so the list must
                // hold only those or nulls.
                ArrayList<DownloadRecord> list_input = (ArrayList<DownloadRecord>) obj;
                if (list_input==null || list_input.size()<=0) {
                    break;
                }
                ArrayList<DownloadRecord> list_new = new ArrayList<DownloadRecord>();
                for (DownloadRecord input_new : list_input) {
                    if (input_new==null) {
                        continue;
                    }
                    DownloadQueue.FieldCondition condition = new DownloadQueue.FieldCondition();
                    condition.fieldName = "appId";
                    condition.operator = 1;
                    condition.value = input_new.getAppId();
                    DownloadQueue.removeMatching(downloads, condition);
                    // Null entries are skipped both for removal and in the copied list, so
                    // list_new can be shorter than the input.
                    list_new.add(input_new.copy());
                }
                // The queued request carries this new list of copy() results instead of the
                // caller's list.
                result = list_new;
            } break;
            default: break;
        }
        return null;
    }

    /**
     * Rewrites fields of matching cached entries by type, always returning null; the list and
     * single-object cases also point result at copies for the queue.
     */
    private Object handleUpdate(int type, Object obj) {
        switch (type) {
            case 2: {
                if (obj==null) {
                    break;
                }
                // Cast without an instanceof check: a non-null obj that is not a DownloadInfo
                // throws ClassCastException here.
                DownloadInfo option = (DownloadInfo) obj;
                DownloadQueue.FieldCondition condition = new DownloadQueue.FieldCondition();
                condition.fieldName = "appId";
                condition.operator = 1;
                condition.value = option.getAppId();
                // 只更新下载进度相关字段
                DownloadInfo copy = option.copy();
                // The map stays null when copy() returns null, and that null map is still passed
                // to updateMatching.
                HashMap<String, Object> map;
                if (copy==null) {
                    map = null;
                } else {
                    map = new HashMap<String, Object>();
                    map.put("downloadUrl", copy.getDownloadUrl());
                    // reqHeadLen is put only when positive, so 0 leaves the cached value as it
                    // was; downloadSuccessTime follows the same rule below.
                    if (copy.getReqHeadLen() > 0L) {
                        map.put("reqHeadLen", copy.getReqHeadLen());
                    }
                    map.put("startPos", copy.getStartPos());
                    map.put("progress", copy.getProgress());
                    map.put("downloadState", copy.getDownloadState());
                    if (copy.getDownloadSuccessTime() > 0L) {
                        map.put("downloadSuccessTime", copy.getDownloadSuccessTime());
                    }
                }
                // Only the fields put into the map are changed, so name, package, version and
                // signature fields of the matched entry keep their cached values.
                DownloadQueue.updateMatching(downloads, map,
                        condition);
                // A second copy() call supplies the object the queued request carries.
                result = option.copy();
            } break;
            case 17: {
                if (obj==null) {
                    break;
                }
                DownloadInfo option = (DownloadInfo) obj;
                DownloadQueue.FieldCondition condition = new DownloadQueue.FieldCondition();
                condition.fieldName = "appId";
                condition.operator = 1;
                condition.value = option.getAppId();
                // Unlike type 2, every field from createUpdateMap is written, with the exception
                // that marketAppId is skipped when it is not positive.
                DownloadQueue.updateMatching(downloads, createUpdateMap(option.copy()),
                        condition);
                result = option.copy();
            } break;
            case 7: {

                ArrayList<DownloadQueue.FieldCondition> conditions = new ArrayList<DownloadQueue.FieldCondition>();

                DownloadQueue.FieldCondition condition1 = new DownloadQueue.FieldCondition();
                condition1.fieldName = "downloadState";
                // Two downloadState conditions, operator 3 with value 2 and operator 2 with value
                // -2, are passed together to updateAllMatching, which sets downloadState to 1 on
                // the matches; no input from obj is used.
                condition1.operator = 3;
                condition1.value = 2;

                DownloadQueue.FieldCondition condition2 = new DownloadQueue.FieldCondition();
                condition2.fieldName = "downloadState";
                condition2.operator = 2;
                condition2.value = -2;

                conditions.add(condition1);
                conditions.add(condition2);


                DownloadQueue.updateAllMatching(downloads, createStateMap(1),
                        conditions);
            } break;
            case 6: {
                if (!(obj instanceof Integer)) {
                    break;
                }
                Integer appid = (Integer) obj;
                if (appid==null || appid<=0) {
                    break;
                }
                DownloadQueue.FieldCondition condition = new DownloadQueue.FieldCondition();
                condition.fieldName = "appId";
                condition.operator = 1;
                condition.value = appid;
                // Positive appId only; the matching entry gets downloadState 1.
                DownloadQueue.updateMatching(downloads, createStateMap(1),
                        condition);
            } break;
            case 11: {
                if (!(obj instanceof String)) {
                    break;
                }
                String pkname = (String) obj;
                if (TextUtils.isEmpty(pkname)) {
                    break;
                }
                ArrayList<DownloadQueue.FieldCondition> conditions = new ArrayList<DownloadQueue.FieldCondition>();
                DownloadQueue.FieldCondition condition1 = new DownloadQueue.FieldCondition();
                condition1.fieldName = "packageName";
                condition1.operator = 1;
                condition1.value = pkname;

                DownloadQueue.FieldCondition condition2 = new DownloadQueue.FieldCondition();
                condition2.fieldName = "downloadState";
                condition2.operator = 1;
                condition2.value = 2;
                conditions.add(condition1);
                conditions.add(condition2);

                HashMap<String, Object> map = createStateMap(3);
                // Matches get downloadState 3 and the current wall-clock time, which is the key
                // that every query sorts on in descending order.
                map.put("downloadSuccessTime", System.currentTimeMillis());
                DownloadQueue.updateAllMatching(downloads, map,
                        conditions);
            } break;
            case 8: {
                if (!(obj instanceof ArrayList)) {
                    break;
                }
                ArrayList<DownloadInfo> list_input = (ArrayList<DownloadInfo>) obj;
                if (list_input==null || list_input.size()<=0) {
                    break;
                }
                ArrayList<DownloadInfo> list_new = new ArrayList<DownloadInfo>();
                for (DownloadInfo input_new : list_input) {
                    if (input_new==null) {
                        continue;
                    }
                    DownloadQueue.FieldCondition condition = new DownloadQueue.FieldCondition();
                    condition.fieldName = "appId";
                    condition.operator = 1;
                    condition.value = input_new.getAppId();
                    // Each non-null entry's cached match by appId gets downloadState -1; the
                    // entry's other fields are ignored.
                    DownloadQueue.updateMatching(downloads, createStateMap(-1),
                            condition);
                    list_new.add(input_new.copy());
                }
                // As in the remove handler, the queue gets a list of copies without the null
                // entries.
                result = list_new;
            } break;
            case 15: {
                if (!(obj instanceof ArrayList)) {
                    break;
                }
                ArrayList<DownloadRecord> list_input = (ArrayList<DownloadRecord>) obj;
                if (list_input==null || list_input.size()<=0) {
                    break;
                }
                ArrayList<DownloadRecord> list_new = new ArrayList<DownloadRecord>();
                for (DownloadRecord input_new : list_input) {
                    if (input_new==null) {
                        continue;
                    }
                    DownloadQueue.FieldCondition condition = new DownloadQueue.FieldCondition();
                    condition.fieldName = "appId";
                    condition.operator = 1;
                    condition.value = input_new.getAppId();
                    // Same flow as type 8, but the input holds DownloadRecord objects and the
                    // state set is 1.
                    DownloadQueue.updateMatching(downloads, createStateMap(1),
                            condition);
                    list_new.add(input_new.copy());
                }
                result = list_new;
            } break;
            case 19: {
                if (!(obj instanceof String)) {
                    break;
                }
                String pkname = (String) obj;
                if (TextUtils.isEmpty(pkname)) {
                    break;
                }

                ArrayList<DownloadQueue.FieldCondition> conditions = new ArrayList<DownloadQueue.FieldCondition>();
                DownloadQueue.FieldCondition condition1 = new DownloadQueue.FieldCondition();
                condition1.fieldName = "packageName";
                condition1.operator = 1;
                condition1.value = pkname;

                DownloadQueue.FieldCondition condition2 = new DownloadQueue.FieldCondition();
                condition2.fieldName = "upgradeFlag";
                condition2.operator = 1;
                condition2.value = 1;
                conditions.add(condition1);
                conditions.add(condition2);

                HashMap<String, Object> map = new HashMap<String, Object>();
                // For entries with this packageName and upgradeFlag 1, both signatureType and
                // upgradeFlag are reset to 0.
                map.put("signatureType", 0);
                map.put("upgradeFlag", 0);
                DownloadQueue.updateAllMatching(downloads, map,
                        conditions);
            } break;
            case 18: {
                if (!(obj instanceof ArrayList)) {
                    break;
                }
                ArrayList<DownloadInfo> list_input = (ArrayList<DownloadInfo>) obj;
                if (list_input==null || list_input.size()<=0) {
                    break;
                }
                ArrayList<DownloadInfo> list_new = new ArrayList<DownloadInfo>();
                for (DownloadInfo input_new : list_input) {
                    if (input_new==null) {
                        continue;
                    }
                    DownloadQueue.FieldCondition condition = new DownloadQueue.FieldCondition();
                    condition.fieldName = "appId";
                    condition.operator = 1;
                    condition.value = input_new.getAppId();
                    // copy() is called twice per entry: one result feeds the update map and a
                    // separate one goes into the queued list.
                    DownloadQueue.updateMatching(downloads, createUpdateMap(input_new.copy()),
                            condition);
                    list_new.add(input_new.copy());
                }
                result = list_new;
            } break;
            default: break;
        }
        return null;
    }

    /**
     * Appends to the cache; only entries with a positive appId are added, and result is pointed at
     * copies for the queue. Always returns null.
     */
    private Object handleInsert(int type, Object obj) {
        switch (type) {
            case 1: {
                if (obj==null) {
                    break;
                }
                DownloadInfo input = (DownloadInfo) obj;
                // The cache keeps a copy() result, not the caller's object.
                input = input.copy();
                // An entry with appId 0 or less is not added, but its request is still queued
                // below.
                if (input==null || input.getAppId()<=0) {
                } else {
                    downloads.add(input);
                }
                // A further copy() call, separate from the one stored in the list, is what the
                // queue receives.
                result = input.copy();
            } break;
            case 12: {
                if (!(obj instanceof ArrayList)) {
                    break;
                }
                ArrayList<DownloadInfo> list_input = (ArrayList<DownloadInfo>) obj;
                if (list_input==null || list_input.size()<=0) {
                    break;
                }
                ArrayList<DownloadInfo> list_new = new ArrayList<DownloadInfo>();
                for (DownloadInfo input_new : list_input) {
                    // Null entries and ids of 0 or less are dropped, so, for example, three inputs
                    // with ids 5, 0 and 7 add two entries.
                    if (input_new==null || input_new.getAppId()<=0) {
                    } else {
                        list_new.add(input_new.copy());
                    }
                }
                // With every entry filtered out the cache is left alone, but an empty list is
                // still queued.
                if (list_new.size()>0) {
                    downloads.addAll(list_new);
                }
                // The queue gets deepCopy of the new entries, not the list objects held in
                // downloads.
                result = DownloadQueue.deepCopy(list_new);
            } break;
            default: break;
        }
        return null;
    }

    /**
     * Builds a one-entry map that changes only downloadState.
     */
    private static HashMap<String, Object> createStateMap(int state) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("downloadState", state);
        return map;
    }

    // 生成记录全部字段的更新表
    private static HashMap<String, Object> createUpdateMap(DownloadInfo info) {
        HashMap<String, Object> map;
        // A null info gives a null map, which callers still pass to updateMatching.
        if (info == null) {
            map = null;
        } else {
            map = new HashMap<String, Object>();
            // Keys are the DownloadInfo field names that updateMatching looks up, not the SQL
            // column names of the table below.
            map.put("appId", info.getAppId());
            map.put("appName", info.getAppName());
            map.put("downloadUrl", info.getDownloadUrl());
            map.put("startPos", info.getStartPos());
            map.put("progress", info.getProgress());
            map.put("fileSize", info.getFileSize());
            map.put("allSize", info.getAllSize());
            map.put("upgradeFlag", info.getUpgradeFlag());
            map.put("logoUrl", info.getLogoUrl());
            map.put("packageName", info.getPackageName());
            map.put("downloadState", info.getDownloadState());
            map.put("versionName", info.getVersionName());
            map.put("versionCode", info.getVersionCode());
            map.put("signatureSha1", info.getSignatureSha1());
            map.put("signatureType", info.getSignatureType());
            map.put("marketName", info.getMarketName());
            map.put("reqHeadLen", info.getReqHeadLen());
            // marketAppId is written only when it is positive, so zero or a negative value keeps
            // the stored one.
            if (info.getMarketAppId() > 0) {
                map.put("marketAppId", info.getMarketAppId());
            }
            // Apart from marketAppId, every field is written even when it is zero or null, so a
            // sparse DownloadInfo overwrites cached values.
            map.put("useBackupApkPath", info.getUseBackupApkPath());
            map.put("errorFlag", info.getErrorFlag());
        }
        return map;
    }

    /**
     * 应用下载表建表语句
     */
    static String CREATE_TABLE_SQL = "create table if not exists marketdownloadingapplist(id INTEGER primary key AUTOINCREMENT,appid INTEGER,appname VARCHAR,apppackage_name VARCHAR,appdownloadurl VARCHAR,downloadedsize INTEGER,apptempfilelocalpath VARCHAR,progressnum INTEGER,appsize INTEGER,patch_size INTEGER,appstate INTEGER,applogourl VARCHAR,appisupgrade INTEGER,appversionname VARCHAR,appvercode INTEGER,appsignature VARCHAR,signature_type INTEGER,marketname VARCHAR,download_success_time INTEGER,marketapp_id INTEGER,head_length INTEGER,reported_begin INTEGER)";

    /**
     * Each statement adds one of the twelve columns that upgradeTable may find missing; all of
     * them also appear in CREATE_TABLE_SQL.
     */
    static String SQL_ADD_APPLOGOURL = "ALTER TABLE marketdownloadingapplist ADD COLUMN applogourl VARCHAR ;";
    static String SQL_ADD_APPISUPGRADE = "ALTER TABLE marketdownloadingapplist ADD COLUMN appisupgrade INTEGER ;";
    static String SQL_ADD_APPVERSIONNAME = "ALTER TABLE marketdownloadingapplist ADD COLUMN appversionname VARCHAR; ";
    static String SQL_ADD_APPVERCODE = "ALTER TABLE marketdownloadingapplist ADD COLUMN appvercode INTEGER;";
    static String SQL_ADD_APPSIGNATURE = "ALTER TABLE marketdownloadingapplist ADD COLUMN appsignature VARCHAR;";
    static String SQL_ADD_SIGNATURE_TYPE = "ALTER TABLE marketdownloadingapplist ADD COLUMN signature_type INTEGER;";
    static String SQL_ADD_PATCH_SIZE = "ALTER TABLE marketdownloadingapplist ADD COLUMN patch_size INTEGER;";
    static String SQL_ADD_MARKETNAME = "ALTER TABLE marketdownloadingapplist ADD COLUMN marketname VARCHAR;";
    static String SQL_ADD_DOWNLOAD_SUCCESS_TIME = "ALTER TABLE marketdownloadingapplist ADD COLUMN download_success_time INTEGER;";
    static String SQL_ADD_HEAD_LENGTH = "ALTER TABLE marketdownloadingapplist ADD COLUMN head_length INTEGER;";
    static String SQL_ADD_MARKETAPP_ID = "ALTER TABLE marketdownloadingapplist ADD COLUMN marketapp_id INTEGER;";
    static String SQL_ADD_REPORTED_BEGIN = "ALTER TABLE marketdownloadingapplist ADD COLUMN reported_begin INTEGER;";

    /**
     * Safe to call on an existing database because the statement uses "if not exists".
     */
    public static void createTable(final SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * 升级数据库
     */
    public static void upgradeTable(final SQLiteDatabase db, final int oldVersion) {
        // Versions below 2 may lack the table, so it is created first; a table created here
        // already has every column.
        if (oldVersion < 2) {
            createTable(db);
        }

        // Every flag starts false; only the ones that checkTableColumns sets to true skip their
        // ALTER below.
        final Map<String, Boolean> columns = new HashMap<String, Boolean>();
        columns.put("applogourl", false);
        columns.put("appisupgrade", false);
        columns.put("appversionname", false);
        columns.put("appvercode", false);
        columns.put("appsignature", false);
        columns.put("signature_type", false);
        columns.put("marketname", false);
        columns.put("patch_size", false);
        columns.put("download_success_time", false);
        columns.put("marketapp_id", false);
        columns.put("head_length", false);
        columns.put("reported_begin", false);
        // 先检测有哪些字段需要补齐
        TableSchemaChecker.checkTableColumns(db,
                "marketdownloadingapplist", columns);

        // columns.get is unboxed, so each of the twelve keys must still be in the map after the
        // check, or this throws NullPointerException.
        if (!columns.get("applogourl")) {
            db.execSQL(SQL_ADD_APPLOGOURL);
        }

        if (!columns.get("appisupgrade")) {
            db.execSQL(SQL_ADD_APPISUPGRADE);
        }
        if (!columns.get("appversionname")) {
            db.execSQL(SQL_ADD_APPVERSIONNAME);
        }
        if (!columns.get("appvercode")) {
            db.execSQL(SQL_ADD_APPVERCODE);
        }
        if (!columns.get("appsignature")) {
            db.execSQL(SQL_ADD_APPSIGNATURE);
        }
        if (!columns.get("signature_type")) {
            db.execSQL(SQL_ADD_SIGNATURE_TYPE);
        }
        if (!columns.get("marketname")) {
            db.execSQL(SQL_ADD_MARKETNAME);
        }
        if (!columns.get("patch_size")) {
            db.execSQL(SQL_ADD_PATCH_SIZE);
        }
        if (!columns.get("download_success_time")) {
            db.execSQL(SQL_ADD_DOWNLOAD_SUCCESS_TIME);
        }
        if (!columns.get("marketapp_id")) {
            db.execSQL(SQL_ADD_MARKETAPP_ID);
        }
        if (!columns.get("head_length")) {
            db.execSQL(SQL_ADD_HEAD_LENGTH);
        }
        // The ALTER order differs from the map's insertion order, which is harmless because each
        // column is looked up by name.
        if (!columns.get("reported_begin")) {
            db.execSQL(SQL_ADD_REPORTED_BEGIN);
        }

    }

}
