/*
 * Room-backed access to the help_entities table. getAll and getById map rows into HelpEntity
 * objects, insert adds entities through the insert adapter, and deleteAll runs the adapter's
 * prepared statement. Each read finds its column indexes by name, converts the three text columns
 * with JsonUtils2.fromJson, and treats a nonzero hide_from_list as true. Every method first
 * asserts that it is not inside a suspending transaction, and each write commits only when it
 * finishes without throwing.
 */
package moe.shizuku.redirectstorage;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

import moe.shizuku.redirectstorage.dao.SRDatabase;

public final class HelpEntityDao2 extends AppCategoryDao {

    public final RoomDatabase database;

    public final HelpEntityInsertAdapter insertAdapter;
    public final DeleteHelpEntitiesStatement deleteAdapter;

    public HelpEntityDao2(SRDatabase database) {
        this.database = database;

        insertAdapter = new HelpEntityInsertAdapter(database);
        deleteAdapter = new DeleteHelpEntitiesStatement(database);
    }

    @Override
    public ArrayList getAll() {
        String sql = null;
        // The query takes no bind arguments. The finally block closes the cursor and then releases
        // the query, so both are freed even when mapping throws.
        RoomSQLiteQuery sql2 = RoomSQLiteQuery.acquire("SELECT * FROM help_entities ORDER BY `order` ASC", 0);
        RoomDatabase sql3 = database;
        sql3.assertNotSuspendingTransaction();
        Cursor cursor = database.query(sql2);
        try {
            // Indexes are looked up by column name rather than assumed, so a missing column throws
            // before any row is read.
            int match = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            int match2 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int match3 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int match4 = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int match5 = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int match6 = CursorUtil.getColumnIndexOrThrow(cursor, "hide_from_list");
            // The list is sized from the row count; an empty table yields an empty list, never
            // null.
            ArrayList sql4 = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                HelpEntity helpEntity = new HelpEntity();
                helpEntity.position = cursor.getInt(match);
                if (!cursor.isNull(match2)) {
                    sql = cursor.getString(match2);
                } else {
                    sql = null;
                }
                helpEntity.entryId = sql;
                helpEntity.title = JsonUtils2.fromJson(cursor.isNull(match3) ? null : cursor.getString(match3));
                helpEntity.summary = JsonUtils2.fromJson(cursor.isNull(match4) ? null : cursor.getString(match4));
                helpEntity.content = JsonUtils2.fromJson(cursor.isNull(match5) ? null : cursor.getString(match5));
                boolean z = false;
                // The flag is stored as an integer, so 0 means false and any other value, for
                // example 1 or 2, means true.
                if (cursor.getInt(match6) != 0) {
                    z = true;
                }
                helpEntity.hideFromList = z;
                sql4.add(helpEntity);
            }
            return (ArrayList)sql4;
        } finally {
            cursor.close();
            sql2.release();
        }
    }

    @Override
    public HelpEntity getById(String entryId) {
        String match = null;
        HelpEntity match2 = null;
        // LIKE makes the id a pattern: % and _ in entryId act as wildcards, ASCII letters match
        // without regard to case, and LIMIT 1 keeps only the first match.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM help_entities WHERE id LIKE ? LIMIT 1", 1);
        if (entryId == null) {
            // A null id binds NULL, and LIKE NULL matches no row, so the method returns null.
            sql.bindNull(1);
        } else {
            sql.bindString(1, entryId);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(sql);
        try {
            int match3 = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            int match4 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int match5 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int match6 = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int match7 = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int match8 = CursorUtil.getColumnIndexOrThrow(cursor, "hide_from_list");
            // When no row is found, match2 stays null, and that is what callers receive for an
            // unknown id.
            if (cursor.moveToFirst()) {
                HelpEntity helpEntity = new HelpEntity();
                helpEntity.position = cursor.getInt(match3);
                if (cursor.isNull(match4)) {
                    match = null;
                } else {
                    match = cursor.getString(match4);
                }
                helpEntity.entryId = match;
                helpEntity.title = JsonUtils2.fromJson(cursor.isNull(match5) ? null : cursor.getString(match5));
                helpEntity.summary = JsonUtils2.fromJson(cursor.isNull(match6) ? null : cursor.getString(match6));
                helpEntity.content = JsonUtils2.fromJson(cursor.isNull(match7) ? null : cursor.getString(match7));
                boolean match9 = cursor.getInt(match8) != 0;
                helpEntity.hideFromList = match9;
                match2 = helpEntity;
            }
            return match2;
        } finally {
            cursor.close();
            sql.release();
        }
    }

    @Override
    public void insert(HelpEntity... items) {
        database.assertNotSuspendingTransaction();
        // All items go in as one transaction. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the whole batch back.
        database.beginTransaction();
        try {
            insertAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released only after it ends, so it
        // goes back to the adapter on success or failure.
        SupportSQLiteStatement sql = deleteAdapter.acquire();
        database.beginTransaction();
        try {
            sql.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAdapter.release(sql);
        }
    }
}
