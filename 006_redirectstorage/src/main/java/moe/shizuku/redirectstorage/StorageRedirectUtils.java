package moe.shizuku.redirectstorage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public class StorageRedirectUtils {

    public static String storageRoot;

    /**
     * Resolved on the first call and cached after that.
     */
    public static String getStorageRoot() {
        if (storageRoot == null) {
            storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return storageRoot;
    }

    public static String getStoragePrefix() {
        // The trailing separator means prefix checks match whole directories, e.g.
        // "/storage/emulated/0/".
        return getStorageRoot() + File.separator;
    }

    /**
     * Paths that are not redirectable come back unchanged. Other paths are mapped through the
     * installed config, so RedirectConfig.install must have run.
     */
    public static String redirectPath(String path) {
        if (!StoragePaths.isExternalPath(path)) {
            return path;
        }
        return StoragePaths.redirectPath(path,
                RedirectConfig.instance.resolveTarget(),
                RedirectConfig.instance.mounts,
                RedirectConfig.instance.observers);
    }

    /**
     * Rewrites the "hint" file URI to its redirected location. The same ContentValues is modified
     * and returned. Values without a hint pass through untouched.
     */
    public static ContentValues redirectInsertHint(Uri uri, ContentValues initialValues) {
        Log.v("SRHook", "insert: uri=" + uri + ", initialValues=" + initialValues);

        String data = initialValues.getAsString("hint");
        if (data != null) {
            String path = Uri.parse(data).getPath();
            String redirected = redirectPath(path);

            if (redirected != null && !Objects.equals(path, redirectPath(path))) {
                Log.v("SRHook", String.format(Locale.ENGLISH,"insert: %s -> %s", path, redirected));

                initialValues.put("hint", "file://" + redirected);
            }
        }

        return initialValues;
    }

    /**
     * Copies the cursor into an in-memory cursor and drops rows whose path column lies outside an
     * identity mount. The callback must be an IndexHolder. The saved position is kept on the same
     * row where possible.
     */
    public static Cursor filterCursor(Cursor c, RedirectListener callback) {
        MatrixCursor cursor = new MatrixCursor(c.getColumnNames(), c.getCount());
        int sourcePosition = c.getPosition();
        int oldPosition = sourcePosition;
        final int columnCount = c.getColumnCount();

        int inserted = 0;

        if (c.moveToFirst() && c.getCount() > 0) {
            // Each row's values are read by that row's own column types.
            do {
                Object[] values = new Object[columnCount];

                for (int i = 0; i < columnCount; ++i) {
                    int type = c.getType(i);

                    if (type == Cursor.FIELD_TYPE_BLOB) {
                        values[i] = c.getBlob(i);
                    } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                        values[i] = c.getDouble(i);
                    } else if (type == Cursor.FIELD_TYPE_INTEGER) {
                        values[i] = c.getLong(i);
                    } else if (type == Cursor.FIELD_TYPE_STRING) {
                        values[i] = c.getString(i);
                    } else if (type == Cursor.FIELD_TYPE_NULL) {
                        values[i] = null;
                    }
                }

                int index = ((IndexHolder) callback).index;
                // -1 means the column is not a storage path and the row is kept. 0 drops the row,
                // and 1 keeps it.
                int allow = -1;
                if (values[index] instanceof String) {
                    String path = (String) values[index];
                    String relative = null;

                    // Both the real storage prefix and SDCARD_PREFIX are accepted, compared
                    // ignoring case.
                    if (startsWithIgnoreCase(path, getStoragePrefix())) {
                        relative = path.substring(getStoragePrefix().length());
                    } else if (startsWithIgnoreCase(path, StoragePaths.SDCARD_PREFIX)) {
                        relative = path.substring(StoragePaths.SDCARD_PREFIX.length());
                    }

                    if (!TextUtils.isEmpty(relative)) {
                        String normalized = StoragePaths.normalizePath(relative);
                        boolean allowed = false;

                        // only paths under a mount that maps to itself stay in the result
                        for (Pair<String, String> pair : RedirectConfig.instance.mounts) {
                            if (pair.first == null || pair.second == null) {
                                continue;
                            }

                            if (Objects.equals(pair.first, pair.second)) {
                                // The appended separators stop "Download" from matching
                                // "Downloads", because "Downloads/" does not start with
                                // "Download/".
                                if (startsWithIgnoreCase(normalized + File.separator, pair.first + File.separator)) {
                                    allowed = true;
                                }
                            }
                        }

                        if (!allowed) {
                            Log.v("SRHook", String.format(Locale.ENGLISH, "query: remove %s from result", path));
                            allow = 0;
                        } else {
                            allow = 1;
                        }
                    }
                }

                if (allow == 0) {
                    // Shifts the saved position so it follows the same row. Example: position 3
                    // with row 1 dropped becomes 2. Dropping the saved row itself moves the
                    // position to the row before it.
                    if (oldPosition != -1 && oldPosition >= inserted) {
                        --oldPosition;
                    }
                } else {
                    ++inserted;
                    cursor.addRow(values);
                }
            } while (c.moveToNext());
        }

        // The source cursor goes back to its original row, and the copy moves to the adjusted
        // index.
        c.moveToPosition(sourcePosition);
        cursor.moveToPosition(oldPosition);

        return cursor;
    }

    /**
     * Null on either side gives false. Lowercasing uses the default locale.
     */
    public static boolean startsWithIgnoreCase(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return false;
        }
        return s1.toLowerCase().startsWith(s2.toLowerCase());
    }
}
