/*
 * Opens the database at version 1 and hands table creation to the config's createTables on first
 * creation; upgrades do nothing. ExternalPathContext wraps a context so the database file is
 * placed under a chosen directory when write permission is held and the directory proves writable,
 * falling back to the default path otherwise. Two static flags are shared by every wrapper in the
 * process: one records that the writability probe has run, and one turns the external path off for
 * good once any step fails.
 */
package com.brivono;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

/**
 * 
 * <p>
 * 描述：(数据库Helper类,调用配置类中对应方法)
 * </p>
 * 
 */
public final class DbOpenHelper extends SQLiteOpenHelper {

	private AdError2 config;

	public DbOpenHelper(Context context, String name, AdError2 config) {
		// Passes a null cursor factory and a fixed version of 1, so onUpgrade is never reached
		// unless that number changes.
		super(context, name, null, 1);
		this.config = config;
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		config.createTables(database);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// 数据库版本固定为1，不做升级处理
	}

	/**
	 * Set once the probe file has been tried, so later lookups skip the probe while the external
	 * path is still enabled.
	 */
	private static boolean externalChecked = false;
	/**
	 * Once false it stays false for the life of the process, and every later lookup returns the
	 * default path.
	 */
	private static boolean useExternalPath = true;

	// 将数据库存入外部存储设备
	public static final class ExternalPathContext extends ContextWrapper {
		private String dirPath;
		private Context baseContext;

		public ExternalPathContext(Context base, String path) {
			super(base);
			this.dirPath = path;
			this.baseContext = base;
		}

		@Override
		public final File getDatabasePath(String name) {

			try {
				// Without the storage permission the external directory is never touched.
				if (!useExternalPath
						|| !ByteUtil.hasPermission(baseContext,
								"android.permission.WRITE_EXTERNAL_STORAGE")) {
					return super.getDatabasePath(name);
				}
				File result = null;
				File resultFile = null;
				String dirPath2 = dirPath + "/" + name;
				File dir = new File(dirPath);
				if (!dir.exists()) {

					// The result of mkdirs is ignored; an unwritable directory is caught by the
					// probe file below.
					dir.mkdirs();
				}
				if (externalChecked && useExternalPath) {

				} else {
					externalChecked = true;

					// 试建一个临时文件，检查目录是否可写
					String testPath = dirPath + File.separator
							+ System.currentTimeMillis() + ".db";
					File testFile = new File(testPath);
					boolean testSuccess = false;
					testSuccess = testFile.createNewFile();
					if (testSuccess) {
						testFile.delete();
					} else {
						useExternalPath = false;
						return super.getDatabasePath(name);
					}

				}

				// Creates the empty database file up front, so that a file that cannot be made
				// leads to the default path for this call.
				result = new File(dirPath2);
				if (!result.exists()) {
					boolean dirR = false;
					try {
						dirR = result.createNewFile();
					} catch (IOException e) {
						// Disables the external path for later calls; dirR stays false, so this
						// call also falls back.
						useExternalPath = false;
					}
					if (dirR) {
						resultFile = result;
					} else {
						return super.getDatabasePath(name);
					}
				} else {
					resultFile = result;
				}
				return resultFile;
			} catch (Throwable e) {
				useExternalPath = false;
				return super.getDatabasePath(name);
			}
		}

		@Override
		public final SQLiteDatabase openOrCreateDatabase(String name, int mode,
				SQLiteDatabase.CursorFactory factory) {
			SQLiteDatabase db = null;
			// Both overloads ignore mode, factory and error handler. If opening at the resolved
			// path throws or yields null, they open at the application context's own database path
			// instead.
			if (getDatabasePath(name) != null) {
				try {
					db = SQLiteDatabase.openOrCreateDatabase(
							getDatabasePath(name), null);
				} catch (Throwable e) {
				}

				if (db != null) {
					return db;
				}
			}
			return SQLiteDatabase.openOrCreateDatabase(baseContext
					.getApplicationContext().getDatabasePath(name), null);
		}

		@Override
		public final SQLiteDatabase openOrCreateDatabase(String name, int mode,
				SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
			SQLiteDatabase db = null;
			if (getDatabasePath(name) != null) {
				try {
					db = SQLiteDatabase.openOrCreateDatabase(
							getDatabasePath(name), null);
				} catch (Throwable e) {
				}
				if (db != null) {
					return db;
				}
			}
			return SQLiteDatabase.openOrCreateDatabase(baseContext
					.getApplicationContext().getDatabasePath(name), null);
		}
	}
}
