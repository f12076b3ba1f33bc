/*
 * Maps classes annotated with Table, and fields annotated with Column, to SQLite rows by
 * reflection. Public operations lock on the config object, open the database through the private
 * getters, and close and null it after use, so the next operation reopens it. toContentValues and
 * cursorToObject convert in each direction using the Column type code. getInstance caches one
 * config object per class. Most failures are caught and reported, so callers see empty lists or
 * writes that did not happen rather than exceptions.
 */
package com.brivono;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SqliteDao {

	/**
	 * Holds one config object per config class, shared by every dao built from getInstance and
	 * therefore also used as their common lock.
	 */
	private static Map<Class<? extends AdError2>, AdError2> instances = new HashMap<Class<? extends AdError2>, AdError2>();

	private DbOpenHelper helper;
	private SQLiteDatabase database;
	private AdError2 config;

	/**
	 * If building the helper throws, the error is only printed and helper stays null; the database
	 * getters then fail inside their own try blocks.
	 */
	public SqliteDao(Context context, AdError2 config) {
		try {
			helper = new DbOpenHelper(context.getApplicationContext(),
					config.getDbName(), config);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		this.config = config;
	}

	/**
	 * The external-path context is used only when path is non-empty and external storage reports
	 * itself as mounted; otherwise the given context is used as is.
	 */
	public SqliteDao(Context context, AdError2 config, String path) {
		try {
			boolean isSDCardMounted = Environment.MEDIA_MOUNTED
					.equals(Environment.getExternalStorageState());
			if (!TextUtils.isEmpty(path) && isSDCardMounted) {
				context = new DbOpenHelper.ExternalPathContext(
						context.getApplicationContext(), path);
			}
			helper = new DbOpenHelper(context, config.getDbName(), config);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		this.config = config;
	}

	/**
	 * 
	 * <p>
	 * 描述：(把一个类的对象转为ContentValues)
	 * </p>
	 * 
	 * @param pojo
	 * @param table
	 */
	private static ContentValues toContentValues(Object pojo, Table table) {
		// When superclassFields is true, only the direct superclass's declared fields are read,
		// not the class's own.
		Field[] fields = getFields(pojo.getClass(), table.superclassFields());

		ContentValues cValue = new ContentValues();
		Annotation tempCons = null;
		int type = 0;
		Column fCons = null;

		for (Field field : fields) {
			field.setAccessible(true);
			tempCons = field.getAnnotation(Column.class);
			if (tempCons != null) {
				fCons = (Column) tempCons;
				type = fCons.type();
				try {
					// Codes outside 1–7 are skipped, so such a field is left out of the row. A
					// field whose Java type does not fit its code makes the getter throw
					// IllegalArgumentException, which this catch does not handle.
					switch (type) {
					case 1: // short
						short sValue = field.getShort(pojo);
						cValue.put(fCons.name(), sValue);
						break;
					case 2: // int
						int iValue = field.getInt(pojo);
						cValue.put(fCons.name(), iValue);
						break;
					case 3: // float
						float fValue = field.getFloat(pojo);
						cValue.put(fCons.name(), fValue);
						break;
					case 4: // double
						double dValue = field.getDouble(pojo);
						cValue.put(fCons.name(), dValue);
						break;
					case 5: // long
						long lValue = field.getLong(pojo);
						cValue.put(fCons.name(), lValue);
						break;
					case 6: // String
						String stValue = (String) field.get(pojo);
						cValue.put(fCons.name(), stValue);
						break;
					case 7: // byte[]
						byte[] bValue = (byte[]) field.get(pojo);
						cValue.put(fCons.name(), bValue);
						break;
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return cValue;
	}

	/**
	 * 
	 * <p>
	 * 描述：(得到可读写的数据库)
	 * </p>
	 */
	private SQLiteDatabase getWritableDatabase() {
		try {
			// A read-only handle left by a query is closed and replaced, because writes need a
			// writable handle.
			if (database == null || database.isReadOnly()) {
				if (database != null) {
					database.close();
				}
				database = helper.getWritableDatabase();
			}
		} catch (Throwable e) {
			ErrorLogger.report(e, "dbs", "gwd");
		}
		return database;

	}

	/**
	 * 
	 * <p>
	 * 描述：(得到可读数据库)
	 * </p>
	 */
	private SQLiteDatabase getReadableDatabase(boolean silent) {
		try {
			// Any handle already open is reused, whether readable or writable.
			if (database == null) {
				database = helper.getReadableDatabase();
			}
		} catch (Throwable e) {
			if (!silent) {
				ErrorLogger.report(e, "dbs", "grd");
			} else {
				e.printStackTrace();
			}
		}
		return database;

	}

	public static synchronized AdError2 getInstance(
			Class<? extends AdError2> ctf)
			throws IllegalAccessException, InstantiationException {
		// The first request for a class creates its instance through newInstance, which needs an
		// accessible no-argument constructor.
		if (instances.get(ctf) == null) {
			instances.put(ctf, ctf.newInstance());
		}
		return instances.get(ctf);
	}

	/**
	 * 
	 * <p>
	 * 描述：(将cursor转换为类的对象)
	 * </p>
	 */
	private static <T> T cursorToObject(Cursor cursor, Class<T> classes,
			Table table) throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {

		Field[] fields = getFields(classes, table.superclassFields());

		// The no-argument constructor is made accessible so that mapped classes may keep it
		// private.
		Constructor<T> tempCons = classes.getDeclaredConstructor();
		tempCons.setAccessible(true);
		T localObject = tempCons.newInstance();

		Annotation tempCons2 = null;
		int type = 0;
		Column fCons = null;
		for (Field field : fields) {
			field.setAccessible(true);
			tempCons2 = field.getAnnotation(Column.class);
			if (tempCons2 != null) {
				fCons = (Column) tempCons2;
				type = fCons.type();
				// Gives -1 for a missing column, and the cursor getter then throws; queryList
				// catches that and returns the rows already read.
				int columnIndex = cursor.getColumnIndex(fCons.name());
				switch (type) {
				case 2: // int
					field.set(localObject, cursor.getInt(columnIndex));
					break;
				case 6: // String
					field.set(localObject, cursor.getString(columnIndex));
					break;
				case 1: // short
					field.set(localObject, cursor.getShort(columnIndex));
					break;
				case 3: // float
					field.set(localObject, cursor.getFloat(columnIndex));
					break;
				case 4: // double
					field.set(localObject, cursor.getDouble(columnIndex));
					break;
				case 5: // long
					field.set(localObject, cursor.getLong(columnIndex));
					break;
				case 7: // byte[]
					field.set(localObject, cursor.getBlob(columnIndex));
					break;
				}
			}
		}
		return localObject;
	}

	/**
	 * 
	 * <p>
	 * 描述：(获取表名)
	 * </p>
	 * 
	 * @param table
	 */
	private static <T> String getTableName(Table table) {
		if (table == null) {
			return null;
		}
		String tableName = table.name();
		return tableName;
	}

	/**
	 * Joins equality tests with "and", doubling single quotes in values only. For example,
	 * {app_id="a'b", v="1"} gives "app_id = 'a''b' and v = '1'", in map iteration order. A null
	 * value becomes the text 'null', and a null or empty map gives "".
	 */
	public static String buildSelection(Map<String, String> params) {
		if (params == null) {
			return "";
		} else {
			StringBuilder builder = new StringBuilder();
			boolean first = true;
			for (String key : params.keySet()) {
				// 单引号转义，避免值中的引号破坏语句
				String value = String.valueOf(params.get(key)).replace("'", "''");
				if (first) {
					builder.append(key).append(" = ").append("'")
							.append(value).append("'");
					first = false;
				} else {
					builder.append(" and ").append(key).append(" = ")
							.append("'").append(value).append("'");
				}
			}
			return builder.toString();
		}
	}

	private static Field[] getFields(Class<?> clazz, boolean self) {
		if (clazz == null) {
			return null;
		} else {
			if (self) {
				// For a class whose superclass is Object, this yields Object's declared fields, so
				// no Column field is found.
				return clazz.getSuperclass().getDeclaredFields();
			} else {
				return clazz.getDeclaredFields();
			}
		}
	}

	/**
	 * 
	 * <p>
	 * 描述：(得到Table实例)
	 * </p>
	 * 
	 * @param classes
	 */
	private static <T> Table getTable(Class<T> classes) {
		Annotation table = classes.getAnnotation(Table.class);
		if (table != null) {
			return (Table) table;
		}
		return null;
	}

	public final <T> List<T> queryList(String selection, Class<T> classes,
			boolean silent) {
		// Locks on the config, so all daos sharing one config object run their operations one at a
		// time.
		synchronized (config) {
			ArrayList<T> localArrayList = new ArrayList<T>();
			Table table = getTable(classes);
			String tableName = getTableName(table);

			if (database == null) {
				this.database = getReadableDatabase(silent);
			}

			// A null selection or a class without a Table name returns an empty list without
			// querying; any other selection string is used directly as the WHERE clause.
			if (database != null && !TextUtils.isEmpty(tableName)
					&& selection != null) {
				Cursor localCursor = null;
				try {
					localCursor = database.query(tableName, null, selection,
							null, null, null, null);
					if (localCursor == null) {
						return localArrayList;
					}
					// The loop body is in the update clause: each moveToNext that succeeds maps
					// the current row and appends it.
					for (; localCursor.moveToNext(); localArrayList
							.add(cursorToObject(localCursor, classes, table)))
						;

				} catch (Throwable e) {
					if (!silent) {
						ErrorLogger.report(e, "dbs", "sld");
					}
				} finally {
					if (localCursor != null) {
						try {
							localCursor.close();
						} catch (Throwable e) {
							if (!silent) {
								ErrorLogger.report(e, "dbs", "sld");
							}
						}
					}

					// The handle is closed and nulled so the next operation opens a fresh one,
					// whether readable or writable.
					try {
						if (this.database != null) {
							this.database.close();
							this.database = null;
						}
					} catch (Throwable e) {
						if (!silent) {
							ErrorLogger.report(e, "dbs", "sld");
						}
					}

				}

			}
			return localArrayList;
		}
	}

	/**
	 * 
	 * <p>
	 * 描述：(插入一条记录)
	 * </p>
	 * 
	 * @param pojo
	 */
	public final <T> void insert(T pojo) {
		synchronized (config) {
			this.database = getWritableDatabase();
			if (database != null) {
				try {
					SQLiteDatabase localSQLiteDatabase = database;
					Table table = getTable(pojo.getClass());
					String str = getTableName(table);

					// 表名不为空且POJO对象不为空时才插入
					if (!TextUtils.isEmpty(str) && pojo != null
							&& localSQLiteDatabase != null) {
						// 将POJO对象转为ContentValues
						ContentValues contentValues = toContentValues(pojo, table);
						if (contentValues != null) {
							localSQLiteDatabase.insert(str, null, contentValues);
						}
					}
				} catch (Throwable e) {
					ErrorLogger.report(e, "dbs", "itd");
				} finally {
					if (database != null) {
						database.close();
						database = null;
					}
				}

			}
		}
	}

	/**
	 * 保存信息，有重复的数据则覆盖，没有则添加
	 * 
	 * @param pojo
	 * @param sql
	 */

	public final void save(Object pojo, String sql) {
		// Holds the lock across the lookup and the write, so no other operation on the same config
		// runs between them; the nested calls take the same monitor again, which Java allows.
		synchronized (config) {
			List<?> objectList = queryList(sql, pojo.getClass(), false);

			if (objectList == null || objectList.size() == 0) {
				insert(pojo);
			} else {
				update(sql, pojo);
			}
		}
	}

	/**
	 * 
	 * <p>
	 * 描述：(删除表的数据)
	 * </p>
	 * 
	 * @param sql
	 *            ：sql语句
	 * @param classes
	 */
	public final <T> void delete(String sql, Class<T> classes) {

		synchronized (config) {
			Table table = getTable(classes);
			String tableName = getTableName(table);
			if (!TextUtils.isEmpty(tableName)) {
				database = getWritableDatabase();
				if (database != null) {
					try {
						// sql is the WHERE clause; with null, Android deletes every row in the
						// table.
						database.delete(tableName, sql, null);
					} catch (Throwable e) {
						ErrorLogger.report(e, "dbs", "dld");
					} finally {
						if (database != null) {
							database.close();
							database = null;
						}
					}
				}
			}
		}
	}

	/**
	 * 
	 * <p>
	 * 描述：(更新操作)
	 * </p>
	 * 
	 * @param sql
	 * @param pojo
	 */
	public final <T> void update(String sql, Object pojo) {

		synchronized (config) {

			if (pojo == null) {
				return;
			}
			Table table = getTable(pojo.getClass());
			String tableName = getTableName(table);

			if (TextUtils.isEmpty(tableName)) {
				return;
			}

			// This conversion runs outside the try, so an exception from it leaves update without
			// being reported.
			ContentValues contentValues = toContentValues(pojo, table);
			if (contentValues != null) {
				database = getWritableDatabase();
				if (database != null) {
					try {
						// Every row matching sql gets the same values; with null, every row in the
						// table is updated.
						database.update(tableName, contentValues, sql, null);
					} catch (Throwable e) {
						ErrorLogger.report(e, "dbs", "udd");
					} finally {
						if (database != null) {
							database.close();
							database = null;
						}
					}
				}

			}
		}
	}

	/**
	 * Same as queryList with silent false, so failures are reported.
	 */
	public final <T> List<T> query(String sql, Class<T> classes) {
		return queryList(sql, classes, false);
	}
}
