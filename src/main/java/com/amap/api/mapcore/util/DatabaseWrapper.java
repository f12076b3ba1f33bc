/*
 * Stores and reads SdkConfig rows through a DbOperator bound to the SdkDatabase schema. save
 * inserts a config when no row with its name exists, and updates that row only when no stored row
 * equals it; loadAll returns the stored configs. Each method catches its own failures, so callers
 * see a silent no-op or a null result rather than an exception.
 */
package com.amap.api.mapcore.util;

import android.content.Context;

import java.util.List;

public class DatabaseWrapper {
    private DbOperator database;
    private Context context;
    public DatabaseWrapper(Context context, boolean createTable) {
        this.context = context;
        database = createDatabase(this.context, createTable);
    }
     /**
      * Returns null when the operator cannot be built; the error is reported only when createTable
      * is false.
      */
     private DbOperator createDatabase(Context context, boolean createTable){
         DbOperator db = null;
        try {
            db = new DbOperator(context, DbOperator.getInstance(SdkDatabase.class));
        } catch (Throwable e) {
            if (!createTable) {
                ErrorReporter.reportError(e, "sd", "gdb");
            }
        }
        return db;
    }

    public void save(SdkConfig sdkConfig) {
        try {
            if (sdkConfig == null) {
                return;
            }
            // Retries creation in case the constructor's attempt failed.
            if (database == null){
                database = createDatabase(this.context, false);
            }
            String selectStatement = SdkConfig.buildQuery(sdkConfig.getName());
            List<SdkConfig> cursor = database.query(selectStatement, SdkConfig.class);
            if (cursor == null || cursor.size() == 0) {
                database.insert(sdkConfig);
            } else {
                // An equal stored row means nothing changed, so the write is skipped.
                boolean result = isNotInList(cursor, sdkConfig);
                if (result) {
                    database.update(selectStatement, sdkConfig);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.reportError(e, "sd", "it");
        }
    }

    private boolean isNotInList(List<SdkConfig> dbConfigs, SdkConfig config) {

        for (SdkConfig dbConfig : dbConfigs) {
            if (dbConfig.equals(config)) {
                return false;
            }
        }


        return true;
    }


    public List<SdkConfig> loadAll() {
        List<SdkConfig> cursor = null;
        try {
            String selectStatement = SdkConfig.defaultParams();
            // Unlike save, this does not recreate a null database: the resulting exception is
            // printed and null is returned.
            cursor = database.query(selectStatement, SdkConfig.class, true);
            } catch (Throwable e) {
            e.printStackTrace();
        }
        return cursor;
    }

}
