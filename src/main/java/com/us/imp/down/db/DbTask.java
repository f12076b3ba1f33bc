package com.us.imp.down.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * 数据库操作任务.
 */
public abstract class DbTask {
	/** Operation */
	private short op = -1;
	/** Operated parameter */
	private Object argument;
	/** Operated type */
	private int type;
	/**
	 * Handles are kept between runs and fetched again only when they are null or closed.
	 */
	private SQLiteDatabase writableDb = null;
	private SQLiteDatabase readableDb = null;
	/** Returned result of the operation */
	private Object result = null;
	
	/**
	 * Returned the arguments of the operation
	 */
	protected final Object getArgument() {
		return argument;
	}
	
	/**
	 * Returned the result of the operation
	 */
	public final Object getResult() {
		return result;
	}
	
	protected final int getType() {
		return type;
	}
	
	/**
	 * 获取可写的数据库实例
	 */
	private synchronized SQLiteDatabase getWritableDb() {
		return DownloadDbHelper.getInstance().getWritableDatabase();
	}
	
	private synchronized SQLiteDatabase getReadableDb() {
		return DownloadDbHelper.getInstance().getReadableDatabase();
	}

	/**
	 * 数据库操作
	 * 
	 * @param argument 	传递参数信息
	 * @param op 		操作
	 */
	public final void execute(int type, Object argument, short op) {
		// The fields are set before run(), so the query methods can read them through getArgument
		// and getType.
		this.type = type;
		this.argument = argument;
		this.op = op;
		run();
	}
	
	/**
	 * 执行数据库操作
	 */
	private synchronized void run() {
		Cursor cursor = null;
		try {
			// op 5 reads a cursor from the readable database, all other ops use the writable one
			if (op == 5) {
				// This loop makes at most one pass: it either breaks after the query or returns.
				while (true) {
					if(readableDb == null || !readableDb.isOpen()) {
						readableDb = getReadableDb();
					}
					if (readableDb != null && readableDb.isOpen()) {
						cursor = queryCursor(readableDb);
						result = parseCursor(cursor);
						break;
					}
					readableDb = null;
					return;
				}
				return;
			}
			
			while (true) {
				//判断是否可写
				if(writableDb == null || !writableDb.isOpen()) {
					writableDb = getWritableDb();
				}
				if (writableDb != null && writableDb.isOpen()) {
					// The op codes pick the query method. An op not handled here leaves result
					// from the previous run.
					if (op == 2) {
						result = queryList(writableDb);
					} else if (op == 4) {
						result = null;
					} else if (op == 1) {
						result = queryOne(writableDb);
					} else if (op == 3) {
						result = queryRows(writableDb);
					} else if(op == 6) {
						result = null;
					}
					break;
				}
				writableDb = null;
				return;
			}
		} catch (Exception e) {
			// Failures are logged and not rethrown; result is cleared, so callers get null after the
			// error.
			result = null;
			Log.e("stacktrace_tag", "stackerror:", e);
		} finally {
			// The cursor is closed as soon as parseCursor returns, so parseCursor must copy out
			// every value it needs.
			if(null!=cursor) {
				cursor.close();
			}
			// argument is cleared after every run; getArgument returns null once the query has
			// finished.
			if (argument != null) {
				argument = null;
			}
		}
	}
	
	public abstract Object parseCursor(Cursor cursor);
	public abstract Object queryRows(SQLiteDatabase db);
	public abstract Object queryList(SQLiteDatabase db);
	public abstract Object queryOne(SQLiteDatabase db);
	public abstract Cursor queryCursor(SQLiteDatabase db);
}
