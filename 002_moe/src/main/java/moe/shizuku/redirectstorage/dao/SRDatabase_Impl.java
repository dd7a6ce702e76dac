/*
 * Concrete Room database behind SRDatabase. It lazily creates the three DAO objects and builds the
 * SQLite open helper that creates, drops and validates five tables at schema version 1. It can
 * also empty all five tables on request. The DAO getters share one lock, the database object, so
 * every caller gets the same DAO instance. The table names in createAllTables, dropAllTables,
 * onValidateSchema, clearAllTables and createInvalidationTracker must stay in step with each
 * other.
 */
package moe.shizuku.redirectstorage.dao;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import moe.shizuku.redirectstorage.AppCategoryDao;
import moe.shizuku.redirectstorage.HelpEntityDao;
import moe.shizuku.redirectstorage.HelpEntityDao2;
import moe.shizuku.redirectstorage.HelpEntityDao_Impl;
import moe.shizuku.redirectstorage.VerifiedAppDao;
import moe.shizuku.redirectstorage.VerifiedAppDaoImpl;

public final class SRDatabase_Impl extends SRDatabase {

    /**
     * The cached DAOs are volatile so that the unlocked null check in each getter sees an instance
     * fully published by another thread.
     */
    public volatile VerifiedAppDaoImpl latestVersionDao;

    public volatile HelpEntityDao_Impl helpEntityDao;

    public volatile HelpEntityDao2 appCategoryDao;

    @Override
    public final VerifiedAppDao getLatestVersionDao() {
        // Double-checked locking: once the DAO exists, the fast path skips the lock. The second
        // null check inside the lock stops two threads that both saw null from building two
        // instances.
        if (this.latestVersionDao != null) {
            return this.latestVersionDao;
        } else {
            synchronized(this) {
                if(this.latestVersionDao == null) {
                    this.latestVersionDao = new VerifiedAppDaoImpl(this);
                }

                return this.latestVersionDao;
            }
        }
    }

    /**
     * Uses the same double-checked creation as getLatestVersionDao.
     */
    @Override
    public final HelpEntityDao getHelpEntityDao() {
        if (this.helpEntityDao != null) {
            return this.helpEntityDao;
        } else {
            synchronized(this) {
                if(this.helpEntityDao == null) {
                    this.helpEntityDao = new HelpEntityDao_Impl(this);
                }

                return this.helpEntityDao;
            }
        }
    }

    /**
     * Uses the same double-checked creation; the returned object is a HelpEntityDao2.
     */
    @Override
    public final AppCategoryDao getAppCategoryDao() {
        if (appCategoryDao != null) {
            return appCategoryDao;
        } else {
            synchronized(this) {
                if(appCategoryDao == null) {
                    appCategoryDao = new HelpEntityDao2(this);
                }

                return appCategoryDao;
            }
        }
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1, which Room compares with the version stored in
        // the database file.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                // Every table is created IF NOT EXISTS, so on a file that already has some of
                // these tables, only the missing ones are added and existing rows stay untouched.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `verified_apps` (`package_name` TEXT NOT NULL, PRIMARY KEY(`package_name`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `help_entities` (`order` INTEGER NOT NULL, `id` TEXT NOT NULL, `title` TEXT, `summary` TEXT, `content` TEXT, `hide_from_list` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `latest_version_info` (`code` INTEGER NOT NULL, `name` TEXT, `ignoreable` INTEGER NOT NULL, `download` TEXT, `modules` TEXT, `dialogs` TEXT, `text` TEXT, `ignore_google_play` INTEGER NOT NULL, `download_button` TEXT, `ignore_button` TEXT, PRIMARY KEY(`code`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `app_category_base_item` (`type` TEXT NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`type`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `app_category_description_item` (`type` TEXT NOT NULL, `description` TEXT, PRIMARY KEY(`type`))");
                // room_master_table keeps a single row under a fixed id, and INSERT OR REPLACE
                // overwrites it rather than adding another. Its identity_hash equals the hash
                // string passed to RoomOpenHelper below, which is the value Room checks against
                // when it opens the file.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '70a89cdf7da39401d29bb15112bf788a')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the five entity tables are dropped. room_master_table and its identity row
                // survive until createAllTables replaces that row.
                _db.execSQL("DROP TABLE IF EXISTS `verified_apps`");
                _db.execSQL("DROP TABLE IF EXISTS `help_entities`");
                _db.execSQL("DROP TABLE IF EXISTS `latest_version_info`");
                _db.execSQL("DROP TABLE IF EXISTS `app_category_base_item`");
                _db.execSQL("DROP TABLE IF EXISTS `app_category_description_item`");
            }

            // No extra work runs at creation; the tables and the identity row come from
            // createAllTables.
            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                // Invalidation tracking is set up on each open so that observers of the tables
                // listed in createInvalidationTracker get change notifications.
                internalInitInvalidationTracker(_db);
            }

            // Compares the expected schema of each table with the one found in the database
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Column arguments are name, SQL type, NOT NULL flag, position in the primary key
                // (0 means not in the key), default value (none here) and origin. package_name is
                // TEXT, NOT NULL and the only key column, matching its CREATE TABLE.
                HashMap<String, TableInfo.Column> _columnsVerifiedApps = new HashMap(1);
                _columnsVerifiedApps.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
                HashSet _foreignKeysVerifiedApps = new HashSet(0);
                HashSet _indicesVerifiedApps = new HashSet(0);
                TableInfo _infoVerifiedApps = new TableInfo("verified_apps", _columnsVerifiedApps, _foreignKeysVerifiedApps, _indicesVerifiedApps);
                TableInfo _existingVerifiedApps = TableInfo.read(_db, "verified_apps");
                // Tables are checked one at a time, and checking stops at the first mismatch. The
                // invalid result's message holds the expected and found table info, and later
                // tables are not checked.
                if (!_infoVerifiedApps.equals(_existingVerifiedApps)) {
                    return new RoomOpenHelper.ValidationResult(false, "verified_apps(moe.shizuku.redirectstorage.model.VerifiedApp).\n Expected:\n" + _infoVerifiedApps + "\n Found:\n" + _existingVerifiedApps);
                } else {
                    HashMap<String, TableInfo.Column> _columnsHelpEntities = new HashMap(6);
                    // In help_entities, id has key position 1 and order has 0: id alone is the
                    // primary key, as in PRIMARY KEY(`id`), and order is only NOT NULL.
                    _columnsHelpEntities.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                    _columnsHelpEntities.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                    _columnsHelpEntities.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                    _columnsHelpEntities.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
                    _columnsHelpEntities.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                    _columnsHelpEntities.put("hide_from_list", new TableInfo.Column("hide_from_list", "INTEGER", true, 0, null, 1));
                    HashSet _foreignKeysHelpEntities = new HashSet(0);
                    HashSet _indicesHelpEntities = new HashSet(0);
                    TableInfo _infoHelpEntities = new TableInfo("help_entities", _columnsHelpEntities, _foreignKeysHelpEntities, _indicesHelpEntities);
                    TableInfo _existingHelpEntities = TableInfo.read(_db, "help_entities");
                    if (!_infoHelpEntities.equals(_existingHelpEntities)) {
                        return new RoomOpenHelper.ValidationResult(false, "help_entities(rikka.internal.help.HelpEntity).\n Expected:\n" + _infoHelpEntities + "\n Found:\n" + _existingHelpEntities);
                    } else {
                        HashMap<String, TableInfo.Column> _columnsLatestVersionInfo = new HashMap(10);
                        // Of the ten columns, only code, ignoreable and ignore_google_play are NOT
                        // NULL, the same three INTEGER NOT NULL columns as in createAllTables;
                        // code is the key.
                        _columnsLatestVersionInfo.put("code", new TableInfo.Column("code", "INTEGER", true, 1, null, 1));
                        _columnsLatestVersionInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                        _columnsLatestVersionInfo.put("ignoreable", new TableInfo.Column("ignoreable", "INTEGER", true, 0, null, 1));
                        _columnsLatestVersionInfo.put("download", new TableInfo.Column("download", "TEXT", false, 0, null, 1));
                        _columnsLatestVersionInfo.put("modules", new TableInfo.Column("modules", "TEXT", false, 0, null, 1));
                        _columnsLatestVersionInfo.put("dialogs", new TableInfo.Column("dialogs", "TEXT", false, 0, null, 1));
                        _columnsLatestVersionInfo.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
                        _columnsLatestVersionInfo.put("ignore_google_play", new TableInfo.Column("ignore_google_play", "INTEGER", true, 0, null, 1));
                        _columnsLatestVersionInfo.put("download_button", new TableInfo.Column("download_button", "TEXT", false, 0, null, 1));
                        _columnsLatestVersionInfo.put("ignore_button", new TableInfo.Column("ignore_button", "TEXT", false, 0, null, 1));
                        HashSet _foreignKeysLatestVersionInfo = new HashSet(0);
                        HashSet _indicesLatestVersionInfo = new HashSet(0);
                        TableInfo _infoLatestVersionInfo = new TableInfo("latest_version_info", _columnsLatestVersionInfo, _foreignKeysLatestVersionInfo, _indicesLatestVersionInfo);
                        TableInfo _existingLatestVersionInfo = TableInfo.read(_db, "latest_version_info");
                        if (!_infoLatestVersionInfo.equals(_existingLatestVersionInfo)) {
                            return new RoomOpenHelper.ValidationResult(false, "latest_version_info(moe.shizuku.redirectstorage.model.LatestVersionInfo).\n Expected:\n" + _infoLatestVersionInfo + "\n Found:\n" + _existingLatestVersionInfo);
                        } else {
                            HashMap<String, TableInfo.Column> _columnsAppCategoryBaseItem = new HashMap(2);
                            // type is the key in both app category tables. title here is NOT NULL,
                            // while description in the next table may be null.
                            _columnsAppCategoryBaseItem.put("type", new TableInfo.Column("type", "TEXT", true, 1, null, 1));
                            _columnsAppCategoryBaseItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                            HashSet _foreignKeysAppCategoryBaseItem = new HashSet(0);
                            HashSet _indicesAppCategoryBaseItem = new HashSet(0);
                            TableInfo _infoAppCategoryBaseItem = new TableInfo("app_category_base_item", _columnsAppCategoryBaseItem, _foreignKeysAppCategoryBaseItem, _indicesAppCategoryBaseItem);
                            TableInfo _existingAppCategoryBaseItem = TableInfo.read(_db, "app_category_base_item");
                            if (!_infoAppCategoryBaseItem.equals(_existingAppCategoryBaseItem)) {
                                return new RoomOpenHelper.ValidationResult(false, "app_category_base_item(moe.shizuku.redirectstorage.model.AppCategory.Item).\n Expected:\n" + _infoAppCategoryBaseItem + "\n Found:\n" + _existingAppCategoryBaseItem);
                            } else {
                                HashMap<String, TableInfo.Column> _columnsAppCategoryDescriptionItem = new HashMap(2);
                                _columnsAppCategoryDescriptionItem.put("type", new TableInfo.Column("type", "TEXT", true, 1, null, 1));
                                _columnsAppCategoryDescriptionItem.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                                HashSet _foreignKeysAppCategoryDescriptionItem = new HashSet(0);
                                HashSet _indicesAppCategoryDescriptionItem = new HashSet(0);
                                TableInfo _infoAppCategoryDescriptionItem = new TableInfo("app_category_description_item", _columnsAppCategoryDescriptionItem, _foreignKeysAppCategoryDescriptionItem, _indicesAppCategoryDescriptionItem);
                                TableInfo _existingAppCategoryDescriptionItem = TableInfo.read(_db, "app_category_description_item");
                                // Validation succeeds, with no message, only when all five tables
                                // match.
                                return !_infoAppCategoryDescriptionItem.equals(_existingAppCategoryDescriptionItem) ? new RoomOpenHelper.ValidationResult(false, "app_category_description_item(moe.shizuku.redirectstorage.model.AppCategory.DescriptionItem).\n Expected:\n" + _infoAppCategoryDescriptionItem + "\n Found:\n" + _existingAppCategoryDescriptionItem) : new RoomOpenHelper.ValidationResult(true, null);
                            }
                        }
                    }
                }
            }
        }, "70a89cdf7da39401d29bb15112bf788a");
        // The SQLite helper configuration needs a context, so a configuration without one fails
        // here before any helper is created.
        Context context = configuration.context;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The configured factory builds the real helper under the configured database name, with
        // the RoomOpenHelper as its callback so that the create, open and validate hooks above
        // run.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(configuration.name).callback(_openHelper).build());
    }

    @Override
    public final void clearAllTables() {
        // Deleting rows is blocking database work, so a call on the main thread is rejected.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five DELETEs share one transaction: either every table is emptied, or on failure
            // none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `verified_apps`");
            _db.execSQL("DELETE FROM `help_entities`");
            _db.execSQL("DELETE FROM `latest_version_info`");
            _db.execSQL("DELETE FROM `app_category_base_item`");
            _db.execSQL("DELETE FROM `app_category_description_item`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This cleanup sits in finally so it runs even when a DELETE throws. A full WAL
            // checkpoint moves logged changes into the main file, and VACUUM then reclaims the
            // freed space.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open after endTransaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // There are no auto migrations, so the list is empty.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // With no shadow tables and no views, the tracker watches exactly the five entity tables
        // by name.
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "verified_apps", "help_entities", "latest_version_info", "app_category_base_item", "app_category_description_item");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO interface maps to an empty list, so none of them needs a type converter.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(VerifiedAppDao.class, Collections.emptyList());
        _typeConvertersMap.put(AppCategoryDao.class, Collections.emptyList());
        _typeConvertersMap.put(HelpEntityDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // An empty set: no auto-migration spec classes are required.
        HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }
}
