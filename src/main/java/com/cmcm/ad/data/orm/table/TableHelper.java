/*
 * Generates SQLite CREATE TABLE and DROP TABLE statements from entity classes by reflection. The
 * table name comes from @Table, and the columns come from @Column fields of the class and its
 * direct superclass. getAnnotatedFields merges and orders the fields, and getSqlType maps Java
 * field types to column types. createTable assembles the statement and executes it on the given
 * database.
 */
package com.cmcm.ad.data.orm.table;

import android.database.sqlite.SQLiteDatabase;

import com.cmcm.ad.data.core2.AdLog;
import com.cmcm.ad.data.internal.core.orm.annotation.Column;
import com.cmcm.ad.data.internal.core.orm.annotation.PrimaryKey;
import com.cmcm.ad.data.internal.core.orm.annotation.Table;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 建表工具类
 */
public class TableHelper {
    /**
     * Log Tag
     */
    private static final String LOG_TAG = "CMCMADSDK";

    /**
     * 建表
     */
    public static <T> void createTables(SQLiteDatabase db, Class<?>[] clazzs) {
        // Tables are created in array order; an exception from one statement stops the remaining
        // ones.
        for (Class<?> c : clazzs) {
            createTable(db, c);
        }
    }

    /**
     * 删表
     */
    public static <T> void dropTables(SQLiteDatabase db, Class<?>[] clazzs) {
        for (Class<?> c : clazzs) {
            dropTable(db, c);
        }
    }

    /**
     * 建表
     */
    public static <T> void createTable(SQLiteDatabase db, Class<T> clazz) {
        String tableName = "";
        if (clazz.isAnnotationPresent(Table.class)) {
            Table table = clazz.getAnnotation(Table.class);
            tableName = table.name();
        }
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("CREATE TABLE ").append(tableName).append(" (");
        // Only the immediate superclass's declared fields are merged in; fields further up the
        // hierarchy are not read.
        List<Field> fieldList = getAnnotatedFields(clazz.getDeclaredFields(), clazz.getSuperclass().getDeclaredFields());
        for (Field field : fieldList) {
            if (field.isAnnotationPresent(Column.class)) {
                Column column = field.getAnnotation(Column.class);
                String sqlColumnType;
                // A non-empty type in @Column overrides the Java-to-SQL mapping.
                if (column.type().equals("")) {
                    sqlColumnType = getSqlType((Class<?>) field.getType());
                } else {
                    sqlColumnType = column.type();
                }
                sBuilder.append(column.name() + " " + sqlColumnType);
                // A nonzero length is appended, e.g. a TEXT column with length 32 gives
                // "TEXT(32)".
                if (column.length() != 0) {
                    sBuilder.append("(" + column.length() + ")");
                }
                // Primary keys typed int or Integer get autoincrement; a primary key of any other
                // type gets a plain "primary key".
                if ((field.isAnnotationPresent(PrimaryKey.class)) && ((field.getType() == int.class) || (field.getType() == Integer.class))) {
                    sBuilder.append(" primary key autoincrement");
                } else if (field.isAnnotationPresent(PrimaryKey.class)) {
                    sBuilder.append(" primary key");
                }
                sBuilder.append(", ");
            }
        }
        // Removes the comma of the trailing ", " and keeps its space: "id INTEGER primary key
        // autoincrement, title TEXT, " becomes "... title TEXT " before the closing parenthesis.
        sBuilder.delete(sBuilder.length() - 2, sBuilder.length() - 1);
        sBuilder.append(")");
        String sql = sBuilder.toString();
        AdLog.debug(LOG_TAG, "[TableHelper] crate table [" + tableName + "]: " + sql);
        db.execSQL(sql);
    }

    /**
     * 删除表
     */
    public static <T> void dropTable(SQLiteDatabase db, Class<T> clazz) {
        String tableName = "";
        if (clazz.isAnnotationPresent(Table.class)) {
            Table table = clazz.getAnnotation(Table.class);
            tableName = table.name();
        }
        // IF EXISTS makes dropping a missing table do nothing instead of raising an error.
        String sql = "DROP TABLE IF EXISTS " + tableName;
        AdLog.debug(LOG_TAG, "[TableHelper] dropTable[" + tableName + "]:" + sql);
        db.execSQL(sql);
    }

    /**
     * Java中数据类型映射SQLite类型
     */
    private static String getSqlType(Class<?> javaType) {
        // Types not listed below fall back to TEXT, including the Boolean wrapper; primitive
        // boolean and short map to INT.
        String sqlType = "TEXT";
        if (String.class == javaType) {
            sqlType = "TEXT";
        } else if (int.class == javaType || Integer.class == javaType) {
            sqlType = "INTEGER";
        } else if (long.class == javaType || Long.class == javaType) {
            sqlType = "BIGINT";
        } else if (float.class == javaType || Float.class == javaType) {
            sqlType = "FLOAT";
        } else if (short.class == javaType || Short.class == javaType) {
            sqlType = "INT";
        } else if (double.class == javaType || Double.class == javaType) {
            sqlType = "DOUBLE";
        } else if (Blob.class == javaType) {
            sqlType = "BLOB";
        } else if (boolean.class == javaType) {
            sqlType = "INT";
        }
        return sqlType;
    }

    /**
     * 获取有Column注解的字段
     *
     * @param currentFields；当前类的字段
     * @param supertypeFields；父类的字段
     */
    public static List<Field> getAnnotatedFields(Field[] currentFields, Field[] supertypeFields) {
        // Keyed by column name in insertion order, so subclass fields come before superclass
        // fields.
        Map<String, Field> fieldMap = new LinkedHashMap<String, Field>();
        for (Field field : currentFields) {
            if (field.isAnnotationPresent(Column.class)) {
                Column column = field.getAnnotation(Column.class);
                fieldMap.put(column.name(), field);
            }
        }
        for (Field field : supertypeFields) {
            if (field.isAnnotationPresent(Column.class)) {
                Column column = field.getAnnotation(Column.class);
                // A superclass field whose column name is already used by a subclass field is
                // skipped, so the subclass field wins.
                if (!fieldMap.containsKey(column.name())) {
                    fieldMap.put(column.name(), field);
                }
            }
        }
        List<Field> fieldList = new ArrayList<Field>();
        Set<String> sets = fieldMap.keySet();
        for (String key : sets) {
            Field field = fieldMap.get(key);
            // Primary-key fields are moved to the front, and with several, the last one seen ends
            // up first. E.g. subclass fields title and id (primary key) plus superclass field
            // created yield id, title, created.
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                fieldList.add(0, field);
            } else {
                fieldList.add(field);
            }
        }
        return fieldList;
    }
}
