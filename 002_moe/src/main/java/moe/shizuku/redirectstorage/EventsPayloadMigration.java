/*
 * Adds a nullable TEXT column named payload_encoding to the events table, and existing rows get
 * NULL in it.
 */
package moe.shizuku.redirectstorage;

import android.database.sqlite.SQLiteDatabase;

public final class EventsPayloadMigration implements DatabaseSchema.Migration {

    @Override
    public final void migrate(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + "events" + " ADD COLUMN " + "payload_encoding" + " TEXT");
    }
}
