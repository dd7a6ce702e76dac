package moe.shizuku.redirectstorage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import moe.shizuku.redirectstorage.dao.SRDatabase;

/**
 * The table latest_version_info: one row, the last answer of the versions API. Lists and texts
 * are kept as JSON.
 */
public final class HelpEntityDao_Impl extends HelpEntityDao {

    public static final Type MODULES = new TypeToken<List<RemoteConfig.ModuleInfo>>() {}.getType();
    public static final Type DIALOGS = new TypeToken<List<RemoteConfig.DialogInfo>>() {}.getType();

    public final RoomDatabase database;
    public final EntityInsertionAdapter<RemoteConfig> insertAdapter;
    public final LatestVersionInfoDeleter deleteAdapter;

    public HelpEntityDao_Impl(SRDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<RemoteConfig>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `latest_version_info` (`code`,`name`,`ignoreable`,`download`,`modules`,`dialogs`,`text`,`ignore_google_play`,`download_button`,`ignore_button`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RemoteConfig value) {
                statement.bindLong(1, value.code);
                bindText(statement, 2, value.name);
                statement.bindLong(3, value.ignorable ? 1 : 0);
                bindJson(statement, 4, value.download);
                bindJson(statement, 5, value.modules);
                bindJson(statement, 6, value.dialogs);
                bindJson(statement, 7, value.textLabel);
                statement.bindLong(8, value.ignoreGooglePlay ? 1 : 0);
                bindJson(statement, 9, value.downloadButton);
                bindJson(statement, 10, value.ignoreButton);
            }
        };
        this.deleteAdapter = new LatestVersionInfoDeleter(database);
    }

    public static void bindText(SupportSQLiteStatement statement, int index, String text) {
        if (text == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, text);
        }
    }

    public static void bindJson(SupportSQLiteStatement statement, int index, Object value) {
        bindText(statement, index, value == null ? null : SRApplication.gson.toJson(value));
    }

    public static <T> T readJson(Cursor cursor, int index, Type type) {
        return cursor.isNull(index) ? null : SRApplication.gson.fromJson(cursor.getString(index), type);
    }

    @Override
    public RemoteConfig getLatest() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM latest_version_info LIMIT 1", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(statement);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            RemoteConfig config = new RemoteConfig();
            config.code = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "code"));
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            config.name = cursor.isNull(name) ? null : cursor.getString(name);
            config.ignorable = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "ignoreable")) != 0;
            config.download = readJson(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "download"), RemoteConfig.DownloadInfo.class);
            config.modules = readJson(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "modules"), MODULES);
            config.dialogs = readJson(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "dialogs"), DIALOGS);
            config.textLabel = readJson(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "text"), Description.class);
            config.ignoreGooglePlay = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "ignore_google_play")) != 0;
            config.downloadButton = readJson(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "download_button"), Description.class);
            config.ignoreButton = readJson(cursor, CursorUtil.getColumnIndexOrThrow(cursor, "ignore_button"), Description.class);
            return config;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAdapter.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAdapter.release(statement);
        }
    }

    @Override
    public void insert(RemoteConfig config) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(config);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
