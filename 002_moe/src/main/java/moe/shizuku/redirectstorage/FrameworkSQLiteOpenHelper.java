/*
 * Lazily creates and owns one framework SQLiteOpenHelper subclass that adapts its lifecycle
 * callbacks to a Callback working on DatabaseWrapper instances. The outer class guards creation
 * and the write-ahead-logging setting with delegateLock, so a setting made before the delegate
 * exists is applied when it is built. The inner helper keeps one wrapper in a one-element array
 * shared with its corruption handler, and reopens the database after an upgrade or downgrade so
 * that Callback.onOpen sees the migrated schema.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class FrameworkSQLiteOpenHelper implements ConfigSource {

    public final Context context;

    public final String name;

    public final Callback callback;

    /**
     * When true and a name is given, the database file is placed in the app's no-backup directory
     * instead of the default database location.
     */
    public final boolean noBackupFiles;

    // The delegate is created lazily on first use.
    public final Object delegateLock = new Object();

    public FrameworkOpenHelper delegate;

    /**
     * Remembered so that a delegate created later starts with the last requested value.
     */
    public boolean writeAheadLoggingEnabled;

    public FrameworkSQLiteOpenHelper(Context context, String name,
            Callback callback,
            boolean noBackupFiles) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.noBackupFiles = noBackupFiles;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        // Updating the field under the same lock as getDelegate stops a concurrent first creation
        // from missing the new value.
        synchronized (delegateLock) {
            if (delegate != null) {
                delegate.setWriteAheadLoggingEnabled(enabled);
            }
            writeAheadLoggingEnabled = enabled;
        }
    }

    public final FrameworkOpenHelper getDelegate() {
        FrameworkOpenHelper delegate;
        synchronized (delegateLock) {
            if (this.delegate == null) {
                // One-element array shared by the helper and its corruption handler, so both read
                // and replace the same current wrapper.
                final DatabaseWrapper[] wrapper = new DatabaseWrapper[1];

                // A null name means an in-memory database, which has no file to relocate.
                if (name == null || !noBackupFiles) {
                    this.delegate = new FrameworkOpenHelper(context, name, wrapper, callback);
                } else {
                    File file = new File(context.getNoBackupFilesDir(), name);
                    this.delegate = new FrameworkOpenHelper(context, file.getAbsolutePath(),
                            wrapper, callback);
                }
                this.delegate.setWriteAheadLoggingEnabled(writeAheadLoggingEnabled);
            }
            delegate = this.delegate;
        }
        return delegate;
    }

    @Override
    public final Holder getWritableDatabase2() {
        // Each call goes through getSupportDatabase, which opens the database on first use and may
        // run migrations before returning.
        return getDelegate().getSupportDatabase();
    }

    @Override
    public final void close() {
        getDelegate().close();
    }

    @Override
    public final String getDatabaseName() {
        return name;
    }

    /**
     * Delegate class to wrap framework {@link SQLiteOpenHelper}.
     */
    public static final class FrameworkOpenHelper extends SQLiteOpenHelper {

        public final DatabaseWrapper[] holders;

        public final Callback callback;

        /**
         * Set by onUpgrade or onDowngrade during an open; getSupportDatabase clears it before
         * opening and checks it afterwards.
         */
        public boolean migrated;

        public FrameworkOpenHelper(Context context, String name, final DatabaseWrapper[] holders, Callback callback) {
            super(context, name, null, callback.version,
                    new DatabaseErrorHandler() {
                        @Override
                        public final void onCorruption(SQLiteDatabase dbObj) {
                            DatabaseWrapper db = holders[0];
                            // Rewraps when the handler receives a database other than the one
                            // already wrapped, so the path lookup and close act on the corrupted
                            // instance.
                            if (db == null || db.delegate != dbObj) {
                                holders[0] = new DatabaseWrapper(dbObj);
                            }
                            db = holders[0];
                            Log.e("SupportSQLite", "Corruption reported by sqlite on database: " + db.getPath());
                            // A closed database has only its main file deleted; an open one is
                            // closed first and then each attached database file is deleted,
                            // falling back to the main path if the attached list could not be
                            // read.
                            if (!db.isOpen()) {
                                Callback.deleteDatabaseFile(db.getPath());
                            } else {
                                List<Pair<String, String>> attachedDbs = null;
                                try {
                                    try {
                                        attachedDbs = db.getAttachedDbs();
                                    } catch (SQLiteException e) {
                                        // Best effort; fall back to the main database path.
                                    }
                                    try {
                                        db.close();
                                    } catch (IOException e) {
                                        // The files are deleted below either way.
                                    }
                                } finally {
                                    // Runs even if close throws an unchecked exception, so the
                                    // files are still deleted.
                                    if (attachedDbs != null) {
                                        for (Pair<String, String> pair : attachedDbs) {
                                            Callback.deleteDatabaseFile(pair.second);
                                        }
                                    } else {
                                        Callback.deleteDatabaseFile(db.getPath());
                                    }
                                }
                            }
                        }
                    });
            this.callback = callback;
            this.holders = holders;
        }

        @Override
        public final void onConfigure(SQLiteDatabase db) {
            // Wraps the database this early so the later callbacks of the same open reuse that
            // wrapper.
            getWrapper(db);
            callback.onConfigure();
        }

        public final DatabaseWrapper getWrapper(SQLiteDatabase sqLiteDatabase) {
            DatabaseWrapper dbRef = holders[0];
            // Reference comparison: a new wrapper is made only when none exists or the existing
            // one wraps a different SQLiteDatabase.
            if (dbRef == null || !(dbRef.delegate == sqLiteDatabase)) {
                holders[0] = new DatabaseWrapper(sqLiteDatabase);
            }
            return holders[0];
        }

        @Override
        public final void onCreate(SQLiteDatabase sqLiteDatabase) {
            callback.onCreate(getWrapper(sqLiteDatabase));
        }

        @Override
        public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            migrated = true;
            callback.onUpgrade(getWrapper(sqLiteDatabase), oldVersion, newVersion);
        }

        @Override
        public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            migrated = true;
            callback.onDowngrade(getWrapper(db), oldVersion, newVersion);
        }

        @Override
        public final void onOpen(SQLiteDatabase db) {
            if (!migrated) {
                // if we've migrated, the callback is sent again after re-opening
                callback.onOpen(getWrapper(db));
            }
        }

        @Override
        public final synchronized void close() {
            super.close();
            // Clearing the shared slot makes the next getWrapper wrap the freshly opened database.
            holders[0] = null;
        }

        /**
         * Example: opening a version 1 file with callback version 2 runs onUpgrade, sets migrated,
         * then closes and recurses; the second open finds version 2, leaves migrated false, calls
         * onOpen and returns the wrapper.
         */
        public final synchronized Holder getSupportDatabase() {
            migrated = false;
            SQLiteDatabase db = getWritableDatabase();
            if (migrated) {
                // a migration ran while opening, close and re-open the database
                close();
                return getSupportDatabase();
            } else {
                return getWrapper(db);
            }
        }
    }
}
