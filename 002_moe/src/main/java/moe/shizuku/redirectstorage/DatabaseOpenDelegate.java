/*
 * Creates, verifies and migrates the app's SQLite database, using the callback for table creation
 * and schema checks and the options for the migration list. onCreate builds every table, validates
 * them when the file already held objects, and stamps room_master_table. onOpen checks the stamped
 * identity hash, or validates and stamps an unstamped file, then hands the database to its owner
 * and sets up the invalidation tracker once. onUpgrade and onDowngrade share one path, which
 * either runs a chain of migrations or drops and recreates five tables. onOpen clears
 * migrationContainer, so any upgrade after that throws.
 */
package moe.shizuku.redirectstorage;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import moe.shizuku.redirectstorage.dao.SRDatabase_Impl$Callback;

public final class DatabaseOpenDelegate
extends ConfigSource.Delegate {

    public DatabaseOpenDelegate(
        final StorageRedirectOptions options,
        final SRDatabase_Impl$Callback callback
    ) {
        super(callback.version);
        migrationContainer = options;
        this.callback = callback;
    }

    public final MigrationCallback callback;
    /**
     * Options whose migrations and isAccessible result decide how onUpgrade proceeds; null once
     * onOpen has finished.
     */
    public StorageRedirectOptions migrationContainer;

    @Override
    public void onPostMigrateCleanup() {
    }

    @Override
    public void onCreate(final SupportDatabase db) {
        boolean emptyDatabase = false;
        // A count of zero objects besides android_metadata marks a brand-new file, which skips
        // validation. Any other count means tables already existed, so they must pass
        // validateSchema.
        try (final Cursor c = db.query("SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata'")) {
            if (c.moveToFirst() && c.getInt(0) == 0)
                emptyDatabase = true;
        }

        callback.createAllTables(db);

        if (!emptyDatabase) {
            final ValidationResult result = callback.validateSchema(db);
            if (!result.valid)
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + result.expectedSchema);
        }
        // Stamping comes after validation, so a file with a bad schema never receives the hash.
        createRoomMasterTable(db);

        final RoomDatabase database = ((SRDatabase_Impl$Callback) callback).this$0;
        if (database.callbacks != null)
            for (int i = 0, size = database.callbacks.size(); i < size; ++i)
                database.callbacks.get(i).getClass();
    } // onCreate

    /**
     * Outcome of validateSchema: the flag decides whether to throw, and expectedSchema goes into
     * the exception message.
     */
    public static final class ValidationResult {
        public final boolean valid;
        public final String expectedSchema;

        public ValidationResult(final String expectedSchema, final boolean valid) {
            this.valid = valid;
            this.expectedSchema = expectedSchema;
        }
    } // ValidationResult

    @Override
    public void onOpen(final SupportDatabase db) {
        boolean accessible = false;
        // If room_master_table exists, only the hash is checked. Otherwise the file was not
        // stamped by this class, so its schema is validated in full and then stamped.
        try (final Cursor c = db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name='room_master_table'")) {
            if (c.moveToFirst() && c.getInt(0) != 0)
                accessible = true;
        }

        if (accessible) {
            // check hash
            String identityHash = null;
            // Reads row 42, the same row that createRoomMasterTable writes.
            try (final Cursor c = db.query(new ViewController("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1", null))) {
                if (c.moveToFirst())
                    identityHash = c.getString(0);
            }

            // Two hashes pass this check, but createRoomMasterTable writes only the first, so a
            // file holding the second keeps it until a migration restamps it.
            if (!"70a89cdf7da39401d29bb15112bf788a".equals(identityHash)
                && !"5c1b34b19321f5983370bf888b4657fb".equals(identityHash))
                throw new IllegalStateException(
                    "Room cannot verify the data integrity. Looks like you've changed schema but forgot to update the version number. You can simply fix this by increasing the version number.");
        } else {
            final ValidationResult result = callback.validateSchema(db);
            if (!result.valid)
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + result.expectedSchema);

            createRoomMasterTable(db);
        }

        final SRDatabase_Impl$Callback openCallback = (SRDatabase_Impl$Callback) callback;
        openCallback.this$0.database = db;
        final TableInvalidationTracker tracker = openCallback.this$0.invalidationTracker;
        // The lock and the initialized flag make the temp table and triggers get set up once per
        // tracker; a second open only logs an error.
        synchronized (tracker) {
            if (tracker.initialized) {
                Log.e("ROOM", "Invalidation tracker is initialized twice :/.");
            } else {
                db.execSQL("PRAGMA temp_store = MEMORY;");
                db.execSQL("PRAGMA recursive_triggers='ON';");
                db.execSQL("CREATE TEMP TABLE room_table_modification_log(table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
                // Runs only after the log table exists; the reset statement is then compiled once
                // and kept on the tracker.
                tracker.syncTriggers(db);
                tracker.cleanupStatement = db.compileStatement("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1 ");
                tracker.initialized = true;
            }
        }

        if (openCallback.this$0.callbacks != null)
            for (int i = 0, size = openCallback.this$0.callbacks.size(); i < size; ++i)
                openCallback.this$0.callbacks.get(i).getClass();

        // Dropping the options reference here makes every later onUpgrade reach the throwing
        // branch.
        migrationContainer = null;
    } // onOpen

    /**
     * version is fixed at 15 and reaches the base class through DatabaseOpenDelegate's
     * constructor.
     */
    public abstract static class MigrationCallback {
        public final int version;

        public MigrationCallback() {
            version = 15;
        }

        public abstract ValidationResult validateSchema(SupportDatabase db);

        public abstract void createAllTables(SupportDatabase db);
    } // MigrationCallback

    @Override
    public void onUpgrade(final SupportDatabase db, final int oldVersion, final int newVersion) {
        boolean migrated = false;
        if (migrationContainer != null) {
            final RoomDatabase.MigrationContainer container = migrationContainer.migrations;
            List<Executable> migrations;
            // Equal versions give an empty path, which still drops the sync triggers, revalidates
            // the schema and restamps the file.
            if (oldVersion == newVersion) {
                migrations = Collections.emptyList();
            } else {
                // walk from the old version towards the new one, taking the farthest reachable step each time
                final boolean upgrade = newVersion > oldVersion;
                final List<Executable> path = new ArrayList<>();
                migrations = path;
                int start = oldVersion;
                // Example with steps 1 to 2, 1 to 3 and 3 to 4, upgrading from 1 to 4. At 1 the
                // descending keys give 3 first, which is in range, so step 1 to 3 is taken. At 3,
                // step 3 to 4 is taken and the loop ends with two steps. Downgrades scan the keys
                // in ascending order instead. If some version has no step in range, migrations
                // becomes null and the destructive branch below decides what happens.
                while (upgrade ? start < newVersion : start > newVersion) {
                    final TreeMap<Integer, Executable> targets = container.byStartVersion.get(start);
                    boolean found = false;
                    if (targets != null) {
                        final Iterator<Integer> iterator = (upgrade ? targets.descendingKeySet() : targets.keySet()).iterator();
                        while (iterator.hasNext()) {
                            final int target = iterator.next();
                            if (upgrade ? target <= newVersion && target > start : target >= newVersion && target < start) {
                                path.add(targets.get(target));
                                start = target;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        migrations = null;
                        break;
                    }
                }
            }

            if (migrations != null) {
                final List<String> triggers = new ArrayList<>();
                // Trigger names are collected first and dropped after the cursor closes. Only
                // names starting with room_fts_content_sync_ are removed, before any migration
                // runs.
                try (final Cursor c = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'")) {
                    while (c.moveToNext())
                        triggers.add(c.getString(0));
                }
                for (final String trigger : triggers)
                    if (trigger.startsWith("room_fts_content_sync_"))
                        db.execSQL("DROP TRIGGER IF EXISTS ".concat(trigger));

                for (final Executable migration : migrations)
                    migration.execute();

                // The migrated schema must pass the same check as a new file, or the expected
                // schema goes into the exception.
                final ValidationResult result = callback.validateSchema(db);
                if (!result.valid)
                    throw new IllegalStateException("Migration didn't properly handle: " + result.expectedSchema);

                createRoomMasterTable(db);

                migrated = true;
            }
        }

        if (!migrated) {
            // With no options, or when isAccessible(oldVersion, newVersion) returns true, a
            // missing path is an error. Only otherwise are the tables dropped and rebuilt, which
            // loses their rows.
            if (migrationContainer == null || migrationContainer.isAccessible(oldVersion, newVersion))
                throw new IllegalStateException("A migration from " + oldVersion + " to "
                    + newVersion + " was required but not found. Please provide"
                    + " the necessary Migration path via " +
                    "RoomDatabase.Builder.addMigration(Migration ...) or allow for" +
                    " destructive migrations via one of the " +
                    "RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");

            db.execSQL("DROP TABLE IF EXISTS `verified_apps`");
            db.execSQL("DROP TABLE IF EXISTS `help_entities`");
            db.execSQL("DROP TABLE IF EXISTS `latest_version_info`");
            db.execSQL("DROP TABLE IF EXISTS `app_category_base_item`");
            db.execSQL("DROP TABLE IF EXISTS `app_category_description_item`");

            final RoomDatabase database = ((SRDatabase_Impl$Callback) callback).this$0;
            if (database.callbacks != null)
                for (int i = 0, size = database.callbacks.size(); i < size; ++i)
                    database.callbacks.get(i).getClass();

            callback.createAllTables(db);
        }
    } // onUpgrade

    @Override
    public void onDowngrade(final SupportDatabase db, final int oldVersion, final int newVersion) {
        // Downgrades reuse the upgrade path, whose direction flag walks the versions downward.
        onUpgrade(db, oldVersion, newVersion);
    } // onDowngrade

    /**
     * CREATE IF NOT EXISTS together with INSERT OR REPLACE lets this run on every stamp, leaving a
     * single row 42 that holds the first hash.
     */
    public void createRoomMasterTable(final SupportDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY," +
            "identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '70a89cdf7da39401d29bb15112bf788a')");
    } // createRoomMasterTable

} // DatabaseOpenDelegate
