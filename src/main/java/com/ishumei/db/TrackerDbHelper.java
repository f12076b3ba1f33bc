/*
 * Wraps one SQLite file at schema version 2 and forwards every create, upgrade and downgrade event
 * to the registry's listeners, in list order. Inserts and deletes each run in their own
 * transaction under the helper's lock and return -1 if anything throws. Counts and queries are not
 * locked and return -1 or null on failure. The writable handle is opened on first use and then
 * reused.
 */
package com.ishumei.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ishumei.util.Logger;

import java.util.List;

public class TrackerDbHelper extends SQLiteOpenHelper {

    /**
     * Volatile, so the double-checked initialisation in getDatabase makes the opened handle
     * visible to other threads.
     */
    private volatile SQLiteDatabase database;

    public TrackerDbHelper(Context context) {
        // When the file is first opened, this name and version decide whether onCreate, onUpgrade
        // or onDowngrade runs.
        super(context, "tracker.db", null, 2);
    }


    public synchronized long insertInTransaction(String tableName, ContentValues values){
        long id = -1;
        try {
            // Each getDatabase call returns the same cached handle, so begin, insert and end all
            // act on one transaction.
            getDatabase().beginTransaction();
            id = getDatabase().insert(tableName, null, values);
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            try {
                // Runs even after a failure so the transaction is always closed; without the
                // success mark, ending it rolls the insert back.
                getDatabase().endTransaction();
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
        return id;
    }

    public long countRows(String tableName, String selection, String[] selectionArgs) {
        long count = -1;
        try {
            // Runs a row count with the optional selection; a null selection counts every row.
            count = DatabaseUtils.queryNumEntries(getDatabase(), tableName, selection, selectionArgs);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return count;
    }

    public Cursor queryRows(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit){
        Cursor cursor = null;
        try {
            // No grouping or having; limit is a string such as "1". The caller must close the
            // returned cursor, which is null if the query threw.
            cursor = getDatabase().query(tableName, columns, selection, selectionArgs, null, null, orderBy, limit);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return cursor;
    }

    public SQLiteDatabase getDatabase() {
        // The outer check skips the lock once the handle is open. The inner check stops two
        // threads from both calling getWritableDatabase, which may trigger onCreate or onUpgrade.
        if(database == null){
            synchronized (this){
                if(database == null){
                    database = getWritableDatabase();
                }
            }
        }
        return database;
    }

    /**
     * Uses the same transaction pattern as insertInTransaction and returns the number of deleted
     * rows, or -1 on failure.
     */
    public synchronized int deleteRows(String tableName, String selection, String[] selectionArgs){
        int result = -1;
        try {
            getDatabase().beginTransaction();
            result = getDatabase().delete(tableName, selection, selectionArgs);
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            try {
                getDatabase().endTransaction();
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // This works because the registry fills its list before constructing the helper, and the
        // database is opened only later, on first use.
        List<SchemaListener> listeners = DatabaseRegistry.getInstance().getTableCreators();
        if((listeners == null) || (listeners.size() == 0)){
            return;
        }
        for(SchemaListener listener : listeners){
            listener.onCreate(sqLiteDatabase);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<SchemaListener> listeners = DatabaseRegistry.getInstance().getTableCreators();
        if((listeners == null) || (listeners.size() == 0)){
            return;
        }
        for(SchemaListener listener : listeners){
            listener.onDowngrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        List<SchemaListener> listeners = DatabaseRegistry.getInstance().getTableCreators();
        if((listeners == null) || (listeners.size() == 0)){
            return;
        }
        for(SchemaListener listener : listeners){
            listener.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        }
    }
}
