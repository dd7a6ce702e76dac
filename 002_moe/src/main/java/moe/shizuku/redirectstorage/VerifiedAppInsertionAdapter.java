package moe.shizuku.redirectstorage;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import moe.shizuku.redirectstorage.dao.SRDatabase;
import moe.shizuku.redirectstorage.model.VerifiedApp;

/**
 * Upsert of verified apps: a row of the same package is replaced.
 */
public final class VerifiedAppInsertionAdapter extends EntityInsertionAdapter<VerifiedApp> {

    public VerifiedAppInsertionAdapter(SRDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `verified_apps` (`package_name`) VALUES (?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, VerifiedApp value) {
        if (value.packageName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.packageName);
        }
    }
}
