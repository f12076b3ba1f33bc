/*
 * Opens "onews.db" as a process-wide SQLite helper and creates the header table plus one news
 * table per scenario registered with ONewsSdk. openCount ties onCreate to getWritableDatabase so
 * scenario tables are created once per process.
 */
package com.cmcm.onews.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponseHeader;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLogger;

import java.util.List;

public class NewsDbHelper extends SQLiteOpenHelper {
    private static NewsDbHelper instance = null;
    public static final String DB_NAME = "onews.db";
    volatile int openCount = 0;

    /**
     * The context from the first call builds the instance; contexts passed later are ignored.
     */
    public static synchronized NewsDbHelper getInstance(Context context){
        if (instance == null){
            instance = new NewsDbHelper(context);
        }
        return instance;
    }

    public NewsDbHelper(Context context) {
        super(context, DB_NAME, null, 30);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        openCount ++;
        createScenarioTables(db);
        ONewsResponseHeader.onCreateTable(db);
    }

    public void createScenarioTables(SQLiteDatabase db) {
        // With no initializer set, no scenario tables are created.
        if(ONewsSdk.INSTANCE.getInitializer()!=null){
            List<ONewsScenario> scenarioList = ONewsSdk.INSTANCE.getScenarios();
            if (scenarioList != null) {
                for (ONewsScenario scenario : scenarioList) {
                    ONews.onCreateTable(db,scenario);
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // After the model classes upgrade their tables, onCreate runs again, which also bumps
        // openCount.
        ONews.onUpgradeTable(db, oldVersion, newVersion);
        ONewsResponseHeader.onUpgradeTable(db, oldVersion, newVersion);
        onCreate(db);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            // scenario tables are (re)created on the first open
            if (++openCount == 1){
                createScenarioTables(db);
            }
            if (SdkLogger.DEBUG)
                SdkLogger.logDebug("* OPEN ONEWS DB : "+openCount);
        } catch (Exception e) {
            SdkLogger.logError(e.getStackTrace());
        }

        return db;
    }
}
