/*
 * A Room shared statement that, when run against the given database, deletes every row of the
 * verified_apps table.
 */
package moe.shizuku.redirectstorage;

import androidx.room.SharedSQLiteStatement;

import moe.shizuku.redirectstorage.dao.SRDatabase;

public final class ClearVerifiedAppsQuery extends SharedSQLiteStatement {

    public ClearVerifiedAppsQuery(SRDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM verified_apps";
    }
}
