package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.dao.SRDatabase;

public final class ClearVerifiedAppsQuery extends DaoHolder {

    public ClearVerifiedAppsQuery(SRDatabase database) {
        super(database);
    }

    @Override
    public final String getQuery() {
        // No WHERE clause, so every row of verified_apps is removed.
        return "DELETE FROM verified_apps";
    }
}
