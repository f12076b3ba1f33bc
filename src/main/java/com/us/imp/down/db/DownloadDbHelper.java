/*
 * Opens the download database through one shared SQLiteOpenHelper; creating the table and
 * upgrading it between versions are handed to VastFetcher, and a downgrade leaves the schema as it
 * is.
 */
package com.us.imp.down.db;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.us.imp.down.app.AppContext;

@SuppressLint("Override")
public class DownloadDbHelper extends SQLiteOpenHelper {

	private static DownloadDbHelper instance = null;
	String createTableSql = "create table if not exists marketdownloadingapplist("
			+ "id INTEGER primary key AUTOINCREMENT,"
			+ "appid INTEGER,appname VARCHAR,"
			+ "apppackage_name VARCHAR,"
			+ "appdownloadurl VARCHAR,"
			+ "downloadedsize INTEGER,"
			+ "apptempfilelocalpath VARCHAR,"
			+ "progressnum INTEGER,appsize INTEGER,"
			+ "patch_size INTEGER,"
			+ "appstate INTEGER,"
			+ "applogourl VARCHAR,"
			+ "appisupgrade INTEGER,"
			+ "appversionname VARCHAR,"
			+ "appvercode INTEGER,"
			+ "appsignature VARCHAR,"
			+ "signature_type INTEGER,"
			+ "marketname VARCHAR,"
			+ "download_success_time INTEGER,"
			+ "marketapp_id INTEGER"
			+ ")";
	private DownloadDbHelper() {
		// AppContext.appContext is read when the helper is first built, so it must be set before
		// the first getInstance call; the file is opened at schema version 1.
		super(AppContext.appContext, "shoujikongDownload.db", null, 1);
	}

	public static DownloadDbHelper getInstance() {
		// Locking on the class means concurrent first calls create only one helper.
		synchronized (DownloadDbHelper.class) {
			if (instance == null) {
				instance = new DownloadDbHelper();
			}
			return instance;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		VastFetcher.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		VastFetcher.upgradeTable(db, oldVersion);
	}

	/**
	 * The empty body replaces SQLiteOpenHelper's default, which throws when the stored version is
	 * higher.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
