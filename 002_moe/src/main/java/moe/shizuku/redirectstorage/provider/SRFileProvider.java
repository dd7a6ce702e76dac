/*
 * Serves files through the LicenseState service by way of content URIs shaped as root, user id,
 * then path segments. buildUri and buildUriFromFile produce these URIs. query, delete and openFile
 * parse them back with ProviderPath. Each maps root "sdcard" to ServerFile.fromStorageRoot and any
 * other root to ServerFile.fromRedirectTarget, then forwards to state.getService(). Each of these
 * entry points first checks LicenseState.getInstanceOrNull() and returns null or 0 when it is
 * absent. attachInfo refuses to start unless the provider is unexported and grants URI
 * permissions, so other apps reach it only through per-URI grants. Inserts and updates are
 * rejected.
 */
package moe.shizuku.redirectstorage.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;

import moe.shizuku.redirectstorage.LicenseState;
import moe.shizuku.redirectstorage.StoragePaths;
import moe.shizuku.redirectstorage.model.ServerFile;

public class SRFileProvider extends ContentProvider {
    /**
     * Used when the caller passes a null projection.
     */
    private static final String[] defaultProjection = new String[] {
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE
    };

    @Override
    public boolean onCreate() {
        // Creation reports failure when no LicenseState exists at that moment.
        return LicenseState.getInstanceOrNull() != null;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);

        // Runs after super.attachInfo. Either misconfiguration in the manifest throws
        // SecurityException instead of starting the provider.
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LicenseState state = LicenseState.getInstanceOrNull();
        if (state == null) {
            return null;
        }

        // parse throws if the URI has fewer than two path segments or a non-numeric user id.
        ProviderPath path = ProviderPath.parse(uri);
        // The File is only used for its name. A RemoteException or missing state makes it null,
        // and query then returns no cursor.
        File file = resolveFile(path.root, path.userId, path.path);

        if (file == null) {
            return null;
        }

        if (projection == null) {
            projection = defaultProjection;
        }

        // Arrays are sized to the projection, but i counts only filled slots. Unknown columns are
        // skipped, and SIZE is skipped when the service call fails. For example, {DISPLAY_NAME,
        // "_data", SIZE} gives i = 2 and a two-column row.
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int i = 0;

        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                cols[i] = OpenableColumns.DISPLAY_NAME;
                values[i++] = file.getName();
            } else if (OpenableColumns.SIZE.equals(col)) {
                cols[i] = OpenableColumns.SIZE;
                try {
                    // The size comes from the service's getSize for the same ServerFile, not from
                    // the local File.
                    ServerFile f = "sdcard".equals(path.root) ?
                            ServerFile.fromStorageRoot(path.path, path.userId) :
                            ServerFile.fromRedirectTarget(path.path, path.root, path.userId);
                    values[i++] = state.getService().getSize(f);
                } catch (RemoteException ignored) {
                }
            }
        }

        String[] cols2 = truncateStrings(cols, i);
        Object[] values2 = truncateObjects(values, i);
        // Exactly one row, holding the i columns that were filled.
        MatrixCursor cursor = new MatrixCursor(cols2, 1);
        cursor.addRow(values2);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Get the Mime type from the file extension. If there is no file
        // extension or if the lookup otherwise fails, we'll go with the
        // generic binary data mime type.
        int lastDot = uri.toString().lastIndexOf('.');
        // For example, a URI ending in "a.pdf" yields the extension "pdf". The lookup works on the
        // whole URI string, so the last dot may sit before the last segment.
        if (lastDot >= 0) {
            String extension = uri.toString().substring(lastDot + 1);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type != null) {
                return type;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LicenseState state = LicenseState.getInstanceOrNull();
        if (state == null) {
            return 0;
        }

        ProviderPath path = ProviderPath.parse(uri);

        try {
            ServerFile f = "sdcard".equals(path.root) ?
                    ServerFile.fromStorageRoot(path.path, path.userId) :
                    ServerFile.fromRedirectTarget(path.path, path.root, path.userId);
            // Returns 1 only when the service reports success. Both failure and RemoteException
            // give 0.
            return state.getService().delete(f) ? 1 : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        LicenseState state = LicenseState.getInstanceOrNull();
        if (state == null) {
            return null;
        }

        ProviderPath path = ProviderPath.parse(uri);

        ParcelFileDescriptor result = null;
        // Any exception is logged and leaves result null, so callers see one FileNotFoundException
        // for every failure, while missing state returns null instead.
        try {
            ServerFile f = "sdcard".equals(path.root) ?
                    ServerFile.fromStorageRoot(path.path, path.userId) :
                    ServerFile.fromRedirectTarget(path.path, path.root, path.userId);
            result = state.getService().openFile(f, mode);
        } catch (Exception e) {
            Log.w("StorageRedirectClient", "openFile", e);
        }

        if (result == null) {
            throw new FileNotFoundException();
        }

        return result;
    }

    /**
     * Here mode is the URI root: "sdcard" or a redirect target name.
     */
    private File resolveFile(String mode, int userId, String path) {
        LicenseState state = LicenseState.getInstanceOrNull();
        if (state == null) {
            return null;
        }

        try {
            ServerFile f = "sdcard".equals(mode) ?
                    ServerFile.fromStorageRoot(path, userId) :
                    ServerFile.fromRedirectTarget(path, mode, userId);
            return new File(state.getService().getRealPath(f));
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Leading slashes are stripped so no empty first segment is appended. For example, ("sdcard",
     * 0, "/Download/a.txt") gives segments sdcard, 0, Download, a.txt under the provider
     * authority.
     */
    public static Uri buildUri(String mode, int userId, String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        Uri.Builder builder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("moe.shizuku.redirectstorage.SRFileProvider")
                .appendPath(mode)
                .appendPath(String.valueOf(userId));
        for (String s : path.split("/")) {
            builder.appendPath(s);
        }
        return builder.build();
    }

    /**
     * Turns an absolute path into the relative form buildUri expects. It drops a "/sdcard/"
     * prefix, then the user path built from StoragePaths.userPathFormat and userId plus '/', then
     * any remaining leading slashes.
     */
    @SuppressLint("SdCardPath")
    public static String normalizePath(String path, int userId) {
        if (path.startsWith("/sdcard/")) {
            path = path.replace("/sdcard/", "");
        }
        String userPath = String.format(Locale.ENGLISH, StoragePaths.userPathFormat, userId) + '/';
        if (path.startsWith(userPath)) {
            path = path.replace(userPath, "");
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * Uses the file's absolute path, so relative Files resolve against the working directory
     * before normalizing.
     */
    public static Uri buildUriFromFile(String mode, int userId, File file) {
        return buildUri(mode, userId, normalizePath(file.getAbsolutePath(), userId));
    }

    /**
     * Copies the first size elements. size must not exceed array.length.
     */
    private static String[] truncateStrings(String[] array, int size) {
        String[] result = new String[size];
        System.arraycopy(array, 0, result, 0, size);
        return result;
    }

    private static Object[] truncateObjects(Object[] array, int size) {
        Object[] result = new Object[size];
        System.arraycopy(array, 0, result, 0, size);
        return result;
    }

    /**
     * Inverse of buildUri. Segment 0 is the root, segment 1 the user id, and the rest are joined
     * with "/". For example, sdcard/0/Download/a.txt gives root "sdcard", userId 0 and path
     * "Download/a.txt", while a URI with only two segments gives an empty path.
     */
    private static class ProviderPath {
        String root;
        int userId;
        String path;

        public static ProviderPath parse(Uri uri) {
            List<String> segments = uri.getPathSegments();
            ProviderPath result = new ProviderPath();
            result.root = segments.get(0);
            result.userId = Integer.parseInt(segments.get(1));

            StringBuilder path = new StringBuilder();
            for (int i = 2; i < segments.size(); i++) {
                path.append("/").append(segments.get(i));
            }
            result.path = path.toString();
            if (result.path.startsWith("/")) {
                result.path = result.path.substring(1);
            }

            return result;
        }
    }
}
