/*
 * Provides a base for tasks tied to one table, with a table name and a verified flag that start
 * empty and false. Subclasses report readiness through isSchemaReady. checkTableColumns reads the
 * table's stored CREATE statement from sqlite_master and flags which of the caller's column names
 * appear in it.
 */
package com.us.imp.down.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.regex.Pattern;

public abstract class TableSchemaChecker extends DownloadTaskBase {
    protected String tableName;
    protected boolean verified;

    protected TableSchemaChecker() {
        tableName = "";
        verified = false;
    }

    protected abstract boolean isSchemaReady();

    // Marks every column name found in the table's CREATE statement as present.
    static void checkTableColumns(SQLiteDatabase db, String tableName,
                                  Map<String, Boolean> columnFlags) {
        Cursor cursor = null;
        // With an empty map, a null db or a closed db, nothing is queried and every flag keeps its
        // prior value.
        if ((columnFlags.size() > 0) && (db != null) && (db.isOpen())) {
            String querySql = "Select sql From sqlite_master Where name = ? and type = 'table'";
            try {
                cursor = db.rawQuery(querySql, new String[]{tableName});

                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String createSql = cursor.getString(cursor.getColumnIndex("sql"));
                    if (createSql != null && createSql.length() > 0) {
                        // Only the text after the first '(' is searched, so the table name in the
                        // statement header cannot count as a column.
                        String columnDefs = createSql.substring(createSql.indexOf('(') + 1);
                        for (String column : columnFlags.keySet()) {
                            // The lookarounds require a non-identifier character on each side, so
                            // "size" is not matched inside "appsize". Pattern.quote makes special
                            // characters in a name literal. Flags are only ever set to true;
                            // absent columns keep their old value.
                            if (Pattern.compile("(?<![A-Za-z0-9_])" + Pattern.quote(column)
                                    + "(?![A-Za-z0-9_])").matcher(columnDefs).find())
                                columnFlags.put(column, true);
                        }
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // Exceptions are swallowed, but the cursor is still closed in finally.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
