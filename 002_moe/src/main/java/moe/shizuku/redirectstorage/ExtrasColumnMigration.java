/*
 * Schema step that adds a nullable extras BLOB column to transport_contexts and moves uniqueness
 * onto backend_name, priority and extras.
 */
package moe.shizuku.redirectstorage;

import android.database.sqlite.SQLiteDatabase;

public final class ExtrasColumnMigration implements SchemaMigrations.Migration {
    @Override
    public final void migrate(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE transport_contexts ADD COLUMN extras BLOB");

        // The new index is created before the old one is dropped.
        db.execSQL("CREATE UNIQUE INDEX contexts_backend_priority_extras on "
                + "transport_contexts(backend_name, priority, extras)");

        db.execSQL("DROP INDEX contexts_backend_priority");
    }
}
