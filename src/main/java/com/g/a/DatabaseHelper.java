package com.g.a;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A helper class to manage opening and creating a database.
 *
 * <p>The database is opened lazily on first access and cached until {@link #close} is called.
 * Subclasses may override {@link #onConfigure} and {@link #onOpen}.
 */
public abstract class DatabaseHelper {
    private static final boolean DEBUG = false;
    /**
     * Uses the platform helper's class name as the tag; neither DEBUG nor TAG is read in this
     * class.
     */
    private static final String TAG = SQLiteOpenHelper.class.getSimpleName();

    private final Context context;
    private final String databaseName;
    private final SQLiteDatabase.CursorFactory factory;
    private final DatabaseErrorHandler errorHandler;

    /**
     * Read and written only under this object's lock. Null until the first successful open and
     * again after close.
     */
    private SQLiteDatabase database;
    /**
     * True while opening, so if onConfigure or onOpen calls back into getDatabase or close, that
     * call throws instead of recursing.
     */
    private boolean isInitializing;
    private boolean writeAheadLoggingEnabled;

    /**
     * Create a helper object to create, open, and/or manage a database.
     * This method always returns very quickly.  The database is not actually
     * created or opened until one of {@link #getWritableDatabase} or
     * {@link #getReadableDatabase} is called.
     *
     * @param context to use to open or create the database
     * @param name of the database file, or null for an in-memory database
     * @param factory to use for creating cursor objects, or null for the default
     */
    public DatabaseHelper(final Context context, final String name,
                          final SQLiteDatabase.CursorFactory factory) {
        this(context, name, factory, null);
    }

    /**
     * Create a helper object to create, open, and/or manage a database.
     * The database is not actually created or opened until one of
     * {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
     *
     * @param context to use to open or create the database
     * @param databaseName of the database file, or null for an in-memory database
     * @param factory to use for creating cursor objects, or null for the default
     * @param errorHandler the {@link DatabaseErrorHandler} to be used when sqlite reports database
     * corruption, or null to use the default error handler.
     */
    public DatabaseHelper(final Context context,
                          final String databaseName,
                          final SQLiteDatabase.CursorFactory factory,
                          final DatabaseErrorHandler errorHandler) {
        this.context = context;
        this.databaseName = databaseName;
        this.factory = factory;
        this.errorHandler = errorHandler;
    }

    /**
     * Return the name of the SQLite database being opened, as given to
     * the constructor.
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Enables or disables the use of write-ahead logging for the database.
     *
     * Write-ahead logging cannot be used with read-only databases so the value of
     * this flag is not applied to an open read-only database.
     *
     * @param enabled True if write-ahead logging should be enabled, false if it
     * should be disabled.
     *
     * @see SQLiteDatabase#enableWriteAheadLogging()
     */
    public void setWriteAheadLoggingEnabled(final boolean enabled) {
        synchronized (this) {
            if (writeAheadLoggingEnabled != enabled) {
                // Only an open, writable database is changed now. Otherwise the stored flag takes
                // effect at the next open.
                if (database != null && database.isOpen() && !database.isReadOnly()) {
                    if (enabled) {
                        database.enableWriteAheadLogging();
                    } else {
                        database.disableWriteAheadLogging();
                    }
                }
                writeAheadLoggingEnabled = enabled;
            }
        }
    }

    /**
     * Create and/or open a database that will be used for reading and writing.
     * The first time this is called, the database will be opened and
     * {@link #onConfigure} and {@link #onOpen} will be called.
     *
     * <p>Once opened successfully, the database is cached, so you can
     * call this method every time you need to write to the database.
     * (Make sure to call {@link #close} when you no longer need the database.)</p>
     *
     * @return a database object valid until {@link #close} is called
     */
    protected SQLiteDatabase getWritableDatabase() {
        synchronized (this) {
            return getDatabaseLocked(true);
        }
    }

    /**
     * Create and/or open a database.  The opened database is cached and shared
     * with {@link #getWritableDatabase}.
     *
     * @return a database object valid until {@link #close} is called.
     */
    public SQLiteDatabase getReadableDatabase() {
        synchronized (this) {
            return getDatabaseLocked(false);
        }
    }

    /**
     * Caller must hold this object's lock. Returns the cached database unless it was closed, or
     * write access is asked and it is read-only.
     */
    private SQLiteDatabase getDatabaseLocked(final boolean writable) {
        if (database != null) {
            if (!database.isOpen()) {
                // The database was closed directly, drop the stale reference.
                database = null;
            } else if (!writable || !database.isReadOnly()) {
                // The database is already open for business.
                return database;
            }
        }

        if (isInitializing) {
            throw new IllegalStateException("getDatabase called recursively");
        }

        // Non-null only when a read-only database is cached and write access was asked. It is then
        // reused, not reopened.
        SQLiteDatabase databaseMax = database;
        try {
            isInitializing = true;

            if (databaseMax == null) {
                if (databaseName == null) {
                    // A null name gives an in-memory database, whose contents are lost when it is
                    // closed.
                    databaseMax = SQLiteDatabase.create(null);
                } else {
                    databaseMax = context.openOrCreateDatabase(databaseName,
                            writeAheadLoggingEnabled ?
                                    SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING : 0,
                            factory,
                            errorHandler);
                }
            }
            // Both callbacks run before the database is cached. If either throws, the field keeps
            // its old value and finally closes the new connection.
            onConfigure(databaseMax);

            onOpen(databaseMax);
            database = databaseMax;
            return databaseMax;
        } finally {
            // Cleared even on failure, so a later call can try again.
            isInitializing = false;
            // Closes a connection opened here that never got cached, so a failed open does not
            // leak it; a reused cached one stays open.
            if (databaseMax != null && databaseMax != database) {
                databaseMax.close();
            }
        }
    }

    /**
     * Close any open database object.
     */
    public synchronized void close() {
        // Closing from onConfigure or onOpen would drop the database mid-setup, so it is refused.
        if (isInitializing) {
            throw new IllegalStateException("Closed during initialization");
        }

        // A database already closed elsewhere keeps its stale reference; getDatabaseLocked clears
        // it on the next call.
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * Called when the database connection is being configured, to enable features such as
     * write-ahead logging or foreign key support.
     * <p>
     * This method is called before {@link #onOpen}.
     * </p>
     *
     * @param db The database.
     */
    public void onConfigure(final SQLiteDatabase db) {}

    /**
     * Called when the database has been opened, after {@link #onConfigure}.
     *
     * @param db The database.
     */
    public void onOpen(final SQLiteDatabase db) {}
}
