/*
 * Maps annotated Java objects to rows of an Android SQLite database by reflection: a class
 * carrying Table names its table, and each field carrying DbField gives a column name and a
 * numeric column type. Each public operation locks on the schema object, opens the database
 * through DatabaseHelper, runs one insert, update, delete or query, and closes and clears the
 * handle in its finally block, so no connection is kept between calls. Reads build objects through
 * their no-argument constructor and fill annotated fields from the cursor, while writes copy those
 * fields into ContentValues. A static map keeps one schema instance per schema class.
 */
package com.amap.api.mapcore.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbOperator {

    /**
     * One schema object per class, created lazily and only touched inside the synchronized static
     * getInstance.
     */
    private static Map<Class<? extends DbSchema>, DbSchema> instances = new HashMap();

    /**
     * Returns the cached schema for clazz, creating it with its no-argument constructor on first
     * request; failures from newInstance propagate to the caller.
     */
    public static synchronized DbSchema getInstance(Class<? extends DbSchema> clazz) throws IllegalAccessException, InstantiationException {
        if (instances.get(clazz) == null) {
            instances.put(clazz, clazz.newInstance());
        }

        return instances.get(clazz);
    }

    private DbSchema schema;
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    /**
     * If building the helper throws, the error is printed and helper stays null, so every later
     * open fails inside its try block and returns null. The schema is kept as the lock for all
     * operations.
     */
    public DbOperator(Context context, DbSchema schema) {
        try {
            helper = new DatabaseHelper(context.getApplicationContext(), schema.getDbName(), null, schema.getVersion(), schema);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.schema = schema;

    }

    /**
     * Joins the entries as column = 'value' with and between them, in the map's iteration order;
     * for example {id: 7, name: O'Hara} gives id = '7' and name = 'O''Hara'. A null map gives an
     * empty string, a null value becomes the text null, and column names are appended as given.
     */
    public static String buildWhere(Map<String, String> map) {
        if (map == null) return "";

        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (String column : map.keySet()) {
            // single quotes in values are doubled so they stay inside the SQL literal
            String value = String.valueOf(map.get(column)).replace("'", "''");
            if (isFirst) {
                builder.append(column).append(" = '").append(value).append("'");
                isFirst = false;
            } else {
                builder.append(" and ").append(column).append(" = '").append(value).append("'");
            }
        }

        return builder.toString();
    }

    /**
     * Removes the rows matching where from the table named by clazz's Table annotation, and does
     * nothing for a class without one. where is passed with no bound arguments, so a null where
     * deletes every row.
     */
    public <T> void delete(String where, Class<T> clazz) {
        synchronized (schema) {
            final String tableName = tableName(getTable(clazz));
            if (!TextUtils.isEmpty(tableName)) {
                database = openWritable(false);
                if (database != null) {
                    try {
                        database.delete(tableName, where, null);
                    } catch (Throwable e) {
                        ErrorLogger.logException(e, "dbs", "dld");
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
     * Every annotated field of obj is written, so all matched rows get all mapped columns
     * overwritten. isShazi only decides how a failing update is reported: false sends it to
     * ErrorLogger, true prints the stack trace.
     */
    public <T> void update(String where, Object obj, boolean isShazi) {
        synchronized (schema) {
            if (obj == null) return;
            final Table table = getTable(obj.getClass());
            final String tableName = tableName(table);

            if ((!TextUtils.isEmpty(tableName))) {
                ContentValues values = toContentValues(obj, table);
                if (values != null) {
                    database = openWritable(isShazi);
                    if (database != null) {
                        try {
                            database.update(tableName, values, where, null);
                        } catch (Throwable e) {
                            if (!isShazi) ErrorLogger.logException(e, "dbs", "udd");
                            else e.printStackTrace();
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
    }

    public <T> void update(String where, Object obj) {
        update(where, obj, false);
    }

    /**
     * Queries with the same where: any match updates all matching rows from obj, otherwise obj is
     * inserted. A null where always inserts, because query returns an empty list for it. The
     * nested synchronized calls re-enter the same schema lock, so the check and the write are not
     * interleaved with other operators sharing this schema.
     */
    public void save(Object obj, String where) {
        synchronized (schema) {
            List list = query(where, obj.getClass());
            if (list != null && list.size() != 0)
                update(where, obj);
            else
                insert(obj);
        }
    }

    public <T> void insert(T obj) {
        insert(obj, false);
    }

    /**
     * The flag is passed only to openWritable; a failing insert is logged to ErrorLogger either
     * way.
     */
    public <T> void insert(T obj, boolean isShazi) {
        synchronized (schema) {
            database = openWritable(isShazi);
            if (database != null) {
                try {
                    insertRow(database, obj);
                } catch (Throwable e) {
                    ErrorLogger.logException(e, "dbs", "itd");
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
     * Objects whose class has no Table annotation are skipped. SQLiteDatabase.insert returns -1 on
     * a constraint failure instead of throwing, so such a row is dropped without an error.
     */
    private <T> void insertRow(SQLiteDatabase database, T obj) {
        final Table table = getTable(obj.getClass());
        final String tableName = tableName(table);

        if ((!TextUtils.isEmpty(tableName)) && obj != null && database != null) {
            final ContentValues values = toContentValues(obj, table);
            if (values != null)
                database.insert(tableName, null, values);
        }
    }

    /**
     * Inserts every element in one transaction, each into the table named by its own class, so a
     * mixed list can fill several tables. An exception skips setTransactionSuccessful, so
     * endTransaction rolls the whole batch back.
     */
    public <T> void insertAll(List<T> lstData) {
        synchronized (schema) {
            if (lstData == null || lstData.size() == 0) return;

            database = openWritable(false);
            if (database == null) {
                return;
            }

            try {
                database.beginTransaction();

                for (T obj : lstData) {
                    insertRow(database, obj);
                }
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                ErrorLogger.logException(e, "dbs", "ild");
            } finally {
                try {
                    // inTransaction guards against beginTransaction having failed, and the failure
                    // catches keep the close below running.
                    if (database.inTransaction()) {
                        database.endTransaction();
                    }
                } catch (Throwable e) {
                    ErrorLogger.logException(e, "dbs", "ild");
                }
                try {
                    database.close();
                    database = null;
                } catch (Throwable e) {
                    ErrorLogger.logException(e, "dbs", "ild");
                }
            }

        }
    }

    public <T> List<T> query(String where, Class<T> clazz) {

        return query(where, clazz, false);

    }

    /**
     * Reuses a handle that is already open, otherwise opens one for reading, and closes it at the
     * end. Returns an empty list when the database cannot be opened, the class lacks Table, or
     * where is null.
     */
    public <T> List<T> query(String where, Class<T> clazz, boolean isShazi) {
        synchronized (schema) {
            List lstRet = new ArrayList();
            Table table = getTable(clazz);
            final String tableName = tableName(table);
            if (database == null) {
                database = openReadable(isShazi);
            }

            if (database == null) {
                return lstRet;
            }
            if (TextUtils.isEmpty(tableName)) {
                return lstRet;
            }

            if (where == null) return lstRet;

            Cursor c = null;

            try {
                // All columns are selected; cursorToObject looks up each annotated column by its
                // name.
                c = database.query(tableName, null, where, null, null, null, null);

                if (c == null) {
                    database.close();
                    database = null;
                    return lstRet;
                }

                // If a row fails to convert, the exception ends the loop and the rows read so far
                // are still returned.
                while (c.moveToNext()) {
                    lstRet.add(cursorToObject(c, clazz, table));
                }
            } catch (Throwable e) {
                if (!isShazi) ErrorLogger.logException(e, "dbs", "sld");
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Throwable e) {
                        if (!isShazi) ErrorLogger.logException(e, "dbs", "sld");
                    }
                }

                try {
                    if (database != null) {
                        database.close();
                        database = null;
                    }
                } catch (Throwable e) {
                    if (!isShazi) ErrorLogger.logException(e, "dbs", "sld");
                }
            }


            return lstRet;
        }
    }


    // column types: 1 short, 2 int, 3 float, 4 double, 5 long, 6 text, 7 blob
    private <T> T cursorToObject(Cursor cr, Class<T> clazz, Table table)
            throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // With inheritFields true only the direct superclass's declared fields are filled, not the
        // class's own. The no-argument constructor is made accessible, so a private one works too.
        final Field[] fields = getFields(clazz, table.inheritFields());

        Constructor<T> c = clazz.getDeclaredConstructor();
        c.setAccessible(true);

        T obj = c.newInstance();

        for (Field field : fields) {
            field.setAccessible(true);
            final Annotation annotation = field
                    .getAnnotation(DbField.class);
            if (annotation != null) {
                DbField dbfield = (DbField) annotation;
                final int columnType = dbfield.columnType();
                final int columnIndex = cr.getColumnIndex(dbfield
                        .columnName());
                // Field.set accepts the value only if it unboxes and widens to the field's type. A
                // type code outside 1 to 7 leaves the field at its default value.
                switch (columnType) {
                    case 2:
                        field.set(obj, cr.getInt(columnIndex));
                        break;
                    case 7:
                        field.set(obj, cr.getBlob(columnIndex));
                        break;
                    case 4:
                        field.set(obj, cr.getDouble(columnIndex));
                        break;
                    case 5:
                        field.set(obj, cr.getLong(columnIndex));
                        break;
                    case 6:
                        field.set(obj, cr.getString(columnIndex));
                        break;
                    case 3:
                        field.set(obj, cr.getFloat(columnIndex));
                        break;
                    case 1:
                        field.set(obj, cr.getShort(columnIndex));
                        break;
                }
            }
        }
        return obj;
    }


    /**
     * The primitive getters need a field type that widens to the getter's type; an
     * IllegalArgumentException from a mismatch is not caught here and ends the calling insert or
     * update. Unknown type codes leave the column out of values.
     */
    private void putField(Object obj, Field field, ContentValues values) {
        final Annotation annotation = field.getAnnotation(DbField.class);
        if (annotation != null) {
            DbField dbfield = (DbField) annotation;
            final int type = dbfield.columnType();
            try {
                switch (type) {
                    case 2:
                        values.put(dbfield.columnName(), field.getInt(obj));
                        break;
                    case 7:
                        values.put(dbfield.columnName(),
                                (byte[]) field.get(obj));
                        break;
                    case 5:
                        values.put(dbfield.columnName(), field.getLong(obj));
                        break;
                    case 4:
                        values.put(dbfield.columnName(), field.getDouble(obj));
                        break;
                    case 6:
                        values.put(dbfield.columnName(),
                                (String) field.get(obj));
                        break;
                    case 3:
                        values.put(dbfield.columnName(), field.getFloat(obj));
                        break;
                    case 1:
                        values.put(dbfield.columnName(), field.getShort(obj));
                        break;
                    default:
                        break;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An object with no annotated fields yields empty values.
     */
    private ContentValues toContentValues(Object obj, Table table) {
        ContentValues values = new ContentValues();

        final Field[] fields = getFields(obj.getClass(), table.inheritFields());
        for (Field field : fields) {
            field.setAccessible(true);
            putField(obj, field, values);
        }
        return values;
    }

    /**
     * inherits selects the direct superclass's declared fields instead of the class's own; the
     * class's own fields and fields further up are then ignored.
     */
    private Field[] getFields(Class<?> clazz, boolean inherits) {
        if (clazz == null)
            return null;
        final Field[] fields = inherits ? clazz.getSuperclass()
                .getDeclaredFields() : clazz.getDeclaredFields();
        return fields;
    }

    /**
     * Keeps any open handle whatever its mode; a failed open leaves database null, which callers
     * treat as nothing to do.
     */
    private SQLiteDatabase openReadable(boolean isShazi) {
        try {
            if (database == null) {
                database = helper.getReadableDatabase();
            }
        } catch (Throwable e) {
            if (!isShazi) {
                ErrorLogger.logException(e, "dbs", "grd");
            } else {
                e.printStackTrace();
            }
        }

        return database;
    }

    /**
     * A read-only handle left over from a read is closed and replaced, because writes on it would
     * fail. Open failures are logged whatever isShazi is.
     */
    private SQLiteDatabase openWritable(boolean isShazi) {
        try {
            if (database == null || database.isReadOnly()) {
                if (database != null) {
                    database.close();
                }
                database = helper.getWritableDatabase();
            }
        } catch (Throwable e) {
            ErrorLogger.logException(e, "dbs", "gwd");
        }


        return database;
    }

    private boolean hasAnnotation(Annotation annotation) {
        return annotation != null;
    }

    /**
     * Null for a class without Table; callers test it with TextUtils.isEmpty, so an empty name
     * also skips the operation.
     */
    private <T> String tableName(Table table) {
        return table == null ? null : table.name();
    }

    /**
     * Table is not marked Inherited, so a subclass of an annotated class is not seen as mapped.
     */
    private <T> Table getTable(Class<T> obj) {
        final Annotation annotation = obj.getAnnotation(Table.class);
        return hasAnnotation(annotation) ? (Table) annotation : null;
    }

}
