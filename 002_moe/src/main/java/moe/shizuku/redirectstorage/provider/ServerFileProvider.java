/*
 * Serves files held by the redirect storage service to other apps through content URIs whose path
 * segments are user id, root and then the relative file path. buildUri builds these URIs and
 * FileUri.parse splits them back. query, delete and openFile each parse the URI and build a
 * ServerFile: a storage-root file when the root is "sdcard", otherwise a redirect target under
 * that root. They then ask the service reached through ServiceClient.getInstance() for the real
 * path, size, deletion or an open descriptor. Metadata comes back as a one-row cursor, and inserts
 * and updates are refused.
 */
package moe.shizuku.redirectstorage.provider;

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

import moe.shizuku.redirectstorage.ServiceWrapper;
import moe.shizuku.redirectstorage.ServiceClient;
import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * A {@link ContentProvider} that exposes files of the server through content URIs.
 */
public class ServerFileProvider extends ContentProvider {
    /**
     * Columns that query fills when the caller passes a null projection: the display name and the
     * size.
     */
    public static final String[] DEFAULT_PROJECTION = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    /**
     * Leading slashes are stripped so the split below does not start with an empty segment. For
     * example, root "sdcard", user 0 and "/Download/a.txt" give the path segments 0, sdcard,
     * Download, a.txt. FileUri.parse maps these back to user 0, root "sdcard" and path
     * "Download/a.txt".
     */
    public static Uri buildUri(String root, int userId, String fileName) {
        while (fileName.startsWith("/")) {
            fileName = fileName.substring(1);
        }

        Uri.Builder uriBuilder = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("moe.shizuku.redirectstorage.ServerFileProvider")
            .appendPath(String.valueOf(userId))
            .appendPath(root);

        // Each part of the file path becomes its own encoded segment, so the slashes stay as
        // separators instead of being escaped inside one segment.
        for (String seg : fileName.split("/"))
            uriBuilder.appendPath(seg);

        return uriBuilder.build();
    }

    /**
     * Checks the manifest declaration when the framework attaches the provider. It must be
     * unexported and must allow per-URI grants, so other apps reach it only through granted URIs;
     * otherwise a SecurityException stops the attach.
     */
    @Override
    public final void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);

        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
    }

    /**
     * Reports a successful start only when a ServiceClient instance is already available.
     */
    @Override
    public final boolean onCreate() {
        return ServiceClient.getInstance() != null;
    }

    /**
     * Returns null when no ServiceClient is available. Otherwise it resolves the URI to the real
     * path through the service only to read the file name, and fetches the size with a separate
     * service call when SIZE is requested. Unrecognised projection columns are dropped instead of
     * rejected.
     */
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        ServiceClient client = ServiceClient.getInstance();
        if (client == null)
            return null;

        FileUri path = FileUri.parse(uri);
        File file;
        ServiceClient fileClient = ServiceClient.getInstance();
        if (fileClient != null) {
            ServerFile serverFile;
            if ("sdcard".equals(path.root)) {
                serverFile = ServerFile.fromStorageRoot(path.path, path.userId);
            } else {
                serverFile = ServerFile.fromRedirectTarget(path.path, path.root, path.userId);
            }

            ServiceWrapper wrapper = fileClient.getCache();
            String realPath;
            try {
                realPath = wrapper.service.getRealPath(serverFile);
            } catch (RemoteException e) {
                // rethrow never returns
                ServiceWrapper.propagateRemoteError(e);
                // Throwing null raises a NullPointerException if this line is ever reached, and
                // keeps realPath definitely assigned under the Java language rules.
                throw null;
            }
            file = new File(realPath);
        } else {
            file = null;
        }
        if (file == null)
            return null;

        // The arrays are sized for every requested column, but only recognised names are written,
        // with i counting the filled slots.
        String[] cols = projection == null ? DEFAULT_PROJECTION : projection;

        String[] columns = new String[cols.length];
        Object[] values = new Object[cols.length];

        int i = 0;
        for (String col : cols) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                columns[i] = OpenableColumns.DISPLAY_NAME;
                values[i] = file.getName();
                i++;
            } else if (OpenableColumns.SIZE.equals(col)) {
                columns[i] = OpenableColumns.SIZE;
                ServerFile serverFile;
                if ("sdcard".equals(path.root)) {
                    serverFile = ServerFile.fromStorageRoot(path.path, path.userId);
                } else {
                    serverFile = ServerFile.fromRedirectTarget(path.path, path.root, path.userId);
                }

                ServiceWrapper wrapper = client.getCache();
                long length;
                try {
                    length = wrapper.service.getFileSize(serverFile);
                } catch (RemoteException e) {
                    // rethrow never returns
                    ServiceWrapper.propagateRemoteError(e);
                    throw null;
                }
                values[i] = length;
                i++;
            }
        }

        // Trims the arrays to the i filled slots. For example, a projection of {DISPLAY_NAME,
        // "foo", SIZE} yields two columns, in request order.
        String[] cols2 = new String[i];
        System.arraycopy(columns, 0, cols2, 0, i);
        Object[] values2 = new Object[i];
        System.arraycopy(values, 0, values2, 0, i);

        MatrixCursor cursor = new MatrixCursor(cols2, 1);
        cursor.addRow(values2);
        return cursor;
    }

    /**
     * Takes the text after the last dot anywhere in the URI string as the extension, so
     * ".../Download/a.png" looks up "png". Extensions with no known type, or no dot at all, give
     * application/octet-stream.
     */
    @Override
    public final String getType(Uri uri) {
        int dot = uri.toString().lastIndexOf('.');
        if (dot >= 0) {
            String extension = uri.toString().substring(dot + 1);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                return mimeType;
            }
        }

        return "application/octet-stream";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection,
                            String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    /**
     * Maps the service's boolean result to a row count of 1 or 0, and returns 0 when no
     * ServiceClient is available.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        ServiceClient client = ServiceClient.getInstance();
        if (client == null)
            return 0;

        FileUri path = FileUri.parse(uri);
        ServerFile file;
        if ("sdcard".equals(path.root)) {
            file = ServerFile.fromStorageRoot(path.path, path.userId);
        } else {
            file = ServerFile.fromRedirectTarget(path.path, path.root, path.userId);
        }

        ServiceWrapper wrapper = client.getCache();
        try {
            return wrapper.service.deleteFile(file) ? 1 : 0;
        } catch (RemoteException e) {
            // rethrow never returns
            ServiceWrapper.propagateRemoteError(e);
            throw null;
        }
    }

    /**
     * Returns null when no ServiceClient exists. Any exception while building the ServerFile or
     * opening it through the cached wrapper is logged, and, like a null descriptor, surfaces as
     * FileNotFoundException, which is what ContentResolver.openFileDescriptor callers handle.
     */
    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ServiceClient client = ServiceClient.getInstance();
        if (client == null)
            return null;

        FileUri path = FileUri.parse(uri);

        ParcelFileDescriptor pfd = null;
        try {
            ServerFile file;
            if ("sdcard".equals(path.root)) {
                file = ServerFile.fromStorageRoot(path.path, path.userId);
            } else {
                file = ServerFile.fromRedirectTarget(path.path, path.root, path.userId);
            }

            pfd = client.getCache().openFile(file, mode);
        } catch (Exception e) {
            Log.w("StorageRedirectClient", "openFile", e);
        }

        if (pfd == null)
            throw new FileNotFoundException();

        return pfd;
    }

    /**
     * Decoded provider URI: user id from segment 0, root from segment 1, and the remaining
     * segments rejoined with '/' as a relative path.
     */
    public static final class FileUri {
        public String path;
        public int userId;
        public String root;

        public static FileUri parse(Uri uri) {
            List<String> segments = uri.getPathSegments();
            FileUri fileUri = new FileUri();
            // A non-numeric first segment throws NumberFormatException, and a URI with fewer than
            // two segments throws IndexOutOfBoundsException.
            fileUri.userId = Integer.parseInt(segments.get(0));
            fileUri.root = segments.get(1);
            StringBuilder sb = new StringBuilder();
            for (int i = 2; i < segments.size(); i++) {
                sb.append("/").append(segments.get(i));
            }
            fileUri.path = sb.toString();
            // Every segment was prefixed with '/', so the first one is removed. With only the user
            // and root segments the path stays empty.
            if (fileUri.path.startsWith("/")) {
                fileUri.path = fileUri.path.substring(1);
            }

            return fileUri;
        }
    }
}
