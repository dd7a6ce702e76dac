/*
 * Room shared statement that empties the help_entities table; Room compiles it once and reuses it
 * against the given database.
 */
package moe.shizuku.redirectstorage;

import androidx.room.SharedSQLiteStatement;

import moe.shizuku.redirectstorage.dao.SRDatabase;

public final class DeleteHelpEntitiesStatement extends SharedSQLiteStatement {

    public DeleteHelpEntitiesStatement(final SRDatabase db) {
        super(db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM help_entities";
    }
}
