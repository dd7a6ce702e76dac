/*
 * Room DAO for the verified_apps table: saveAll inserts apps in one transaction, findByPackage
 * reads one row by package name, and clearAll runs a delete statement in a transaction. Each
 * method first asserts that it is not inside a suspending transaction. Pooled statements and
 * cursors are released in finally blocks, so they go back even when a query fails.
 */
package moe.shizuku.redirectstorage;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import moe.shizuku.redirectstorage.dao.SRDatabase;
import moe.shizuku.redirectstorage.model.VerifiedApp;

public final class VerifiedAppDaoImpl extends VerifiedAppDao {

    public final RoomDatabase database;

    public final VerifiedAppInsertionAdapter insertionAdapter;

    public final ClearVerifiedAppsQuery deletionAdapter;

    public VerifiedAppDaoImpl(final SRDatabase database2) {
        this.database = database2;
        this.insertionAdapter = new VerifiedAppInsertionAdapter(database2);
        this.deletionAdapter = new ClearVerifiedAppsQuery(database2);
    }

    @Override
    public final void saveAll(final VerifiedApp... apps) {
        // setTransactionSuccessful is reached only if insert returns normally, so endTransaction
        // commits every app or, on an exception, none.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(apps);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final VerifiedApp findByPackage(String pkg) {
        // With LIKE, % and _ in pkg act as wildcards, and LIMIT 1 keeps only the first match.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM verified_apps WHERE package_name LIKE ? LIMIT 1", 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, pkg);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final VerifiedApp _result;
            if (_cursor.moveToFirst()) {
                _result = new VerifiedApp();
                // Only package_name is read. A NULL column gives a VerifiedApp with a null
                // packageName, unlike the null returned when no row matches.
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _result.packageName = null;
                } else {
                    _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public final void clearAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released after it ends, whether or
        // not the delete succeeds.
        final SupportSQLiteStatement _stmt = this.deletionAdapter.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deletionAdapter.release(_stmt);
        }
    }
}
