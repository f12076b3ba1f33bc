/*
 * Builds one shared registry that holds the schema listeners and the database helper. The helper's
 * schema callbacks read this listener list back from the registry. The list is filled before the
 * helper is built, so it exists whenever those callbacks fetch it.
 */
package com.ishumei.db;

import com.ishumei.core.ContextHolder;
import com.ishumei.tracker.neterror.BackgroundExecutor;
import com.ishumei.tracker.table.TableSchema;

import java.util.ArrayList;
import java.util.List;

public class DatabaseRegistry {
    private List<SchemaListener> tableCreators;
    private volatile TrackerDbHelper helper;

    private DatabaseRegistry(){
        initTables();
        helper = new TrackerDbHelper(ContextHolder.context);
    }

    public static DatabaseRegistry getInstance(){
        return Holder.instance;
    }

    private void initTables(){
        tableCreators = new ArrayList<>();
        tableCreators.add(new BackgroundExecutor());
        tableCreators.add(new TableSchema());
    }

    public List<SchemaListener> getTableCreators() {
        return tableCreators;
    }

    public TrackerDbHelper getHelper() {
        return helper;
    }

    /**
     * The JVM initialises this class on the first getInstance call, building the single instance
     * once without explicit locking.
     */
    private static class Holder {
        private static final DatabaseRegistry instance = new DatabaseRegistry();
    }

}
