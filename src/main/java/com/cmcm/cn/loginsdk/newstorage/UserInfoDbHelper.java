/*
 * Opens the local SQLite database that holds saved login accounts in a single user info table, at
 * schema version 2. One helper is shared per process and is built from the application context. A
 * fresh install runs the create statement. An upgrade from any older version does four things
 * inside one transaction: it renames the existing table, recreates it with the current columns,
 * copies the old rows across with one extra literal for the last column, and drops the renamed
 * copy. The public column names and the login selection are also used by the store that reads and
 * writes these rows.
 */
package com.cmcm.cn.loginsdk.newstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoDbHelper extends SQLiteOpenHelper {


    /**
     * Begins with if not exists so the same statement works both on first create and after the
     * rename during an upgrade. Column order matters: the upgrade copy selects every old column
     * plus one literal, so it lines up only if the old table had these columns in this order minus
     * the final image source. Type, flag, login and login time default to 0 when an insert omits
     * them.
     */
    private final String createTableSql = "CREATE TABLE " + "if not exists " + TABLE_USER_INFO + " ("
                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_ACCOUNT_ID + " TEXT, "
                    + COLUMN_OPEN_IDX + " TEXT, "
                    + COLUMN_TOKEN + " TEXT, "
                    + COLUMN_NICK_NAME + " TEXT,"
                    + COLUMN_HEAD_ICON_URL +" TEXT,"
                    + COLUMN_GENDER +" TEXT,"
                    + COLUMN_ACCESS_TOKEN +" TEXT,"
                    + COLUMN_USER_SID +" TEXT,"
                    + COLUMN_USER_SIG +" TEXT,"
                    + COLUMN_USER_TYPE + " INTEGER DEFAULT (0),"
                    + COLUMN_LOCATION +" TEXT,"
                    + COLUMN_USER_FLAG +" INTEGER DEFAULT (0),"
                    + COLUMN_LOGIN +" INTEGER DEFAULT (0),"
                    + COLUMN_LOGIN_TIME + "  INTEGER DEFAULT (0),"
                    + COLUMN_IMAGE_SOURCE + " TEXT"+")"+";";

    private static final String SQL_RENAME_TO_TEMP = "alter table "+ UserInfoDbHelper.TABLE_USER_INFO + " rename to _temp_user";
    private static final String SQL_COPY_FROM_TEMP = "insert into " + UserInfoDbHelper.TABLE_USER_INFO + " select *,'' from _temp_user";
    private static final String SQL_DROP_TEMP_TABLE = "drop table _temp_user";

    public static final String DATABASE_NAME = "user_login_account";
    private static final int DATABASE_VERSION = 2;

    public static final String TABLE_USER_INFO = "userinfo";
    public static final String COLUMN_ACCOUNT_ID = "accountId";
    public static final String WHERE_LOGIN = UserInfoDbHelper.COLUMN_LOGIN + " = ?";
    public static final String VALUE_ONE = "1";
    public static final String VALUE_ZERO = "0";
    public static final String COLUMN_OPEN_IDX = "open_idx";
    public static final String COLUMN_NICK_NAME = "nickName";
    public static final String COLUMN_HEAD_ICON_URL = "headIconUrl";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_USER_FLAG = "userflag";
    public static final String COLUMN_USER_TYPE = "usertype";
    public static final String COLUMN_TOKEN = "token";
    public static final String COLUMN_ACCESS_TOKEN ="accestoken";
    public static final String COLUMN_USER_SID = "usersid";
    public static final String COLUMN_USER_SIG = "usersig";
    public static final String VALUE_LOGGED_IN = "1";
    public static final String COLUMN_LOGIN = "login";

    public static final String COLUMN_LOGIN_TIME = "logintime";
    public static final String COLUMN_IMAGE_SOURCE = "imagesource";
    public static final String VALUE_TWO = "2";
    private static UserInfoDbHelper sInstance=null;

    /**
     * Locks on the class so concurrent first calls create only one helper.
     */
    public static UserInfoDbHelper getInstance(Context context) {
        synchronized (UserInfoDbHelper.class) {
            if (sInstance == null) {
                sInstance = new UserInfoDbHelper(context.getApplicationContext());
            }
        }
        return sInstance;
    }


    private UserInfoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.execSQL(createTableSql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeDatabase(db, oldVersion, newVersion);
    }

    /**
     * Ignores both version numbers, so every upgrade runs the same migration. If a step throws,
     * setTransactionSuccessful is skipped, endTransaction rolls this transaction back, and the
     * exception is only printed.
     */
    private void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if (db != null) {
                db.beginTransaction();
                try {
                    migrateUserTable(db);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void migrateUserTable(SQLiteDatabase db) {
        db.execSQL(SQL_RENAME_TO_TEMP);
        db.execSQL(createTableSql);
        db.execSQL(SQL_COPY_FROM_TEMP);
        db.execSQL(SQL_DROP_TEMP_TABLE);
    }
}
