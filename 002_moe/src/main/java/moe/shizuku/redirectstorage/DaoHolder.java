package moe.shizuku.redirectstorage;

import java.util.concurrent.atomic.AtomicBoolean;

import moe.shizuku.redirectstorage.dao.SRDatabase;

/**
 * Holds a lazily compiled statement that is reused while no other caller holds it.
 */
public abstract class DaoHolder {

    public final BaseDatabase database;
    // Cached statement when it is not used by any thread.
    public volatile Request3 cachedDao;

    // Set while the cached statement is handed out.
    public final AtomicBoolean creating = new AtomicBoolean(false);

    /**
     * Creates a new instance of this store.
     *
     * @param database The database that the statements are compiled against.
     */
    public DaoHolder(SRDatabase database) {
        this.database = database;
    }

    /**
     * Returns the SQL query to compile.
     *
     * @return The SQL query.
     */
    public abstract String getQuery();

    /**
     * Only the cached statement clears the flag. Statements compiled in the fallback path are not
     * tracked, and passing them here does nothing.
     */
    public final void release(Request3 statement) {
        if (statement == cachedDao) {
            creating.set(false);
        }
    }

    public final Request3 acquire() {
        database.assertNotMainThread();
        // The first caller takes the shared statement, compiled on first use. Concurrent callers
        // each get a fresh one. Skipping release with the cached statement keeps it taken, so
        // every later call compiles anew.
        if (creating.compareAndSet(false, true)) {
            if (cachedDao == null) {
                final String query = getQuery();
                BaseDatabase db = database;
                db.assertNotMainThread();
                db.assertNotSuspendingTransaction();
                cachedDao = db.openHelper.getWritableDatabase().compileStatement(query);
            }
            return cachedDao;
        } else {
            // cached Dao not available, create a new one
            final String query = getQuery();
            BaseDatabase db = database;
            db.assertNotMainThread();
            db.assertNotSuspendingTransaction();
            return db.openHelper.getWritableDatabase().compileStatement(query);
        }
    }
}
