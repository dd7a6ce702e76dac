/*
 * Rewrites MediaStore traffic so that file paths in shared external storage point at the
 * redirected location. Insert values have their _data path passed through redirectPath, which
 * leaves non-external paths alone and otherwise has StoragePaths map them using the target, mounts
 * and observers of RedirectConfig.instance. Query results on the external volume for
 * whole-collection URIs go to StorageRedirectUtils.filterCursor with the index of the _data
 * column. Deletes are only logged.
 */
package moe.shizuku.redirectstorage;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MediaRedirectUtils {

    public static final UriMatcher mediaUriMatcher;

    static {
        mediaUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mediaUriMatcher.addURI("media", "*/images/media", 1);
        mediaUriMatcher.addURI("media", "*/images/media/#", 2);
        mediaUriMatcher.addURI("media", "*/images/thumbnails", 3);
        mediaUriMatcher.addURI("media", "*/images/thumbnails/#", 4);
        mediaUriMatcher.addURI("media", "*/audio/media", 100);
        mediaUriMatcher.addURI("media", "*/audio/media/#", 101);
        mediaUriMatcher.addURI("media", "*/audio/media/#/genres", 102);
        mediaUriMatcher.addURI("media", "*/audio/media/#/genres/#", 103);
        mediaUriMatcher.addURI("media", "*/audio/media/#/playlists", 104);
        mediaUriMatcher.addURI("media", "*/audio/media/#/playlists/#", 105);
        mediaUriMatcher.addURI("media", "*/audio/genres", 106);
        mediaUriMatcher.addURI("media", "*/audio/genres/#", 107);
        mediaUriMatcher.addURI("media", "*/audio/genres/#/members", 108);
        mediaUriMatcher.addURI("media", "*/audio/genres/all/members", 109);
        mediaUriMatcher.addURI("media", "*/audio/playlists", 110);
        mediaUriMatcher.addURI("media", "*/audio/playlists/#", 111);
        mediaUriMatcher.addURI("media", "*/audio/playlists/#/members", 112);
        mediaUriMatcher.addURI("media", "*/audio/playlists/#/members/#", 113);
        mediaUriMatcher.addURI("media", "*/audio/artists", 114);
        mediaUriMatcher.addURI("media", "*/audio/artists/#", 115);
        mediaUriMatcher.addURI("media", "*/audio/artists/#/albums", 118);
        mediaUriMatcher.addURI("media", "*/audio/albums", 116);
        mediaUriMatcher.addURI("media", "*/audio/albums/#", 117);
        mediaUriMatcher.addURI("media", "*/audio/albumart", 119);
        mediaUriMatcher.addURI("media", "*/audio/albumart/#", 120);
        mediaUriMatcher.addURI("media", "*/audio/media/#/albumart", 121);
        mediaUriMatcher.addURI("media", "*/video/media", 200);
        mediaUriMatcher.addURI("media", "*/video/media/#", 201);
        mediaUriMatcher.addURI("media", "*/video/thumbnails", 202);
        mediaUriMatcher.addURI("media", "*/video/thumbnails/#", 203);
        mediaUriMatcher.addURI("media", "*/media_scanner", 500);
        mediaUriMatcher.addURI("media", "*/fs_id", 600);
        mediaUriMatcher.addURI("media", "*/version", 601);
        mediaUriMatcher.addURI("media", "*/mtp_connected", 705);
        mediaUriMatcher.addURI("media", "*", 301);
        mediaUriMatcher.addURI("media", null, 300);
        mediaUriMatcher.addURI("media", "*/file", 700);
        mediaUriMatcher.addURI("media", "*/file/#", 701);
        mediaUriMatcher.addURI("media", "*/object", 702);
        mediaUriMatcher.addURI("media", "*/object/#", 703);
        mediaUriMatcher.addURI("media", "*/object/#/references", 704);
        mediaUriMatcher.addURI("media", "*/dir", 706);
        mediaUriMatcher.addURI("media", "*/audio/search_suggest_query", 400);
        mediaUriMatcher.addURI("media", "*/audio/search_suggest_query/*", 400);
        mediaUriMatcher.addURI("media", "*/audio/search/search_suggest_query", 401);
        mediaUriMatcher.addURI("media", "*/audio/search/search_suggest_query/*", 401);
        mediaUriMatcher.addURI("media", "*/audio/search/fancy", 402);
        mediaUriMatcher.addURI("media", "*/audio/search/fancy/*", 402);
    }

    /**
     * Keeps row order and count. Each row whose _data path changes under redirectPath has that
     * column replaced in the same ContentValues object, and rows without _data are added
     * unchanged.
     */
    public static ContentValues[] redirectBulkInsert(Uri uri, ContentValues[] initialValues) {
        Log.v("SRHook", "insert: uri=" + uri + ", initialValues="
                + Arrays.toString(initialValues));

        List<ContentValues> actualInitialValues = new ArrayList<>();
        for (ContentValues contentValues : initialValues) {
            String path = contentValues.getAsString(MediaStore.MediaColumns.DATA);
            if (path != null) {
                String newPath = redirectPath(path);
                if (newPath != null) {
                    if (!Objects.equals(path, redirectPath(path))) {
                        Log.v("SRHook", String.format(Locale.ENGLISH, "insert: %s -> %s",
                                path, newPath));
                        contentValues.put(MediaStore.MediaColumns.DATA, newPath);
                    }
                }
            }

            actualInitialValues.add(contentValues);
        }
        return actualInitialValues.toArray(new ContentValues[0]);
    }

    /**
     * Only logs the request; it always returns true and never alters or stops the delete.
     */
    public static boolean checkDelete(Uri uri, String where, String[] selectionArgs) {
        Log.v("SRHook",  "delete: uri=" + uri + ", selection=" + where
                + ", selectionArgs=" + Arrays.toString(selectionArgs));
        return true;
    }

    /**
     * Paths that StoragePaths.isExternalPath rejects come back as given. For the rest,
     * resolveTarget is called on every path, and the current mounts and observers of the config
     * are used.
     */
    public static String redirectPath(String input) {
        if (!StoragePaths.isExternalPath(input))
            return input;

        RedirectConfig config = RedirectConfig.instance;
        String target = config.resolveTarget();
        return StoragePaths.redirectPath(input, target, config.mounts, config.observers);
    }

    /**
     * Changes the given ContentValues in place and returns that same object. A missing _data, or a
     * null from redirectPath, leaves it untouched.
     */
    public static ContentValues redirectInsert(Uri uri, ContentValues initialValues) {
        Log.v("SRHook", "insert: uri=" + uri + ", initialValues="
                + initialValues);

        String path = initialValues.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) {
            String newPath = redirectPath(path);
            if (newPath != null) {
                if (!Objects.equals(path, redirectPath(path))) {
                    Log.v("SRHook", String.format(Locale.ENGLISH, "insert: %s -> %s",
                            path, newPath));
                    initialValues.put(MediaStore.MediaColumns.DATA, newPath);
                }
            }
        }
        return initialValues;
    }

    public static Cursor redirectQueryResult(Cursor cursor, Uri uri, String[] projection, String selection,
                                      String[] selectionArgs, String sortOrder) {
        if (cursor == null)
            return null;

        List<String> segments = uri.getPathSegments();
        String volumeName = segments != null && segments.size() > 0
                ? segments.get(0) : null;
        if (!MediaStore.VOLUME_EXTERNAL.equals(volumeName)) {
            return cursor;
        }

        Log.v("SRHook", "query"
                + ": uri=" + uri
                + ", projection=" + (projection != null ? Arrays.toString(projection) : "null")
                + ", selection=" + selection
                + ", selectionArgs=" + (selectionArgs != null ? Arrays.toString(selectionArgs) : "null")
                + ", sortOrder=" + sortOrder
                + ", resultCount=" + cursor.getCount());

        // Only whole collections are filtered: images, image thumbnails, audio, video, video
        // thumbnails and files. Single rows and other kinds pass through, as does a cursor with no
        // _data column.
        int type = mediaUriMatcher.match(uri);
        if (type == 1 || type == 3 || type == 100 || type == 200 || type == 202 || type == 700) {
            int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (dataIndex == -1)
                return cursor;

            // On success, the source cursor is closed because the filtered result replaces it. If
            // filtering throws, the error is logged and the caller gets null instead of a cursor.
            IndexHolder filter = new IndexHolder(dataIndex);
            try {
                Cursor result = StorageRedirectUtils.filterCursor(cursor, filter);
                cursor.close();
                return result;
            } catch (Throwable t) {
                Log.e("SRHook", "CursorUtils.clone", t);
                return null;
            }
        }

        return cursor;
    }

}
