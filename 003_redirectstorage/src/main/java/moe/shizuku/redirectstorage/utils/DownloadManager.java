/*
 * Registers an existing file as a finished download for one user by inserting a row directly into
 * the downloads content provider obtained for that user. The row holds the file's URI, name,
 * absolute path, size and a MIME type guessed from its extension, and is marked successful and
 * visible in the downloads UI. A missing provider is logged as a warning, and any exception is
 * logged and swallowed.
 */
package moe.shizuku.redirectstorage.utils;

import android.content.ContentValues;
import android.content.IContentProvider;
import android.net.Uri;
import android.provider.Downloads;
import android.webkit.MimeTypeMap;

import java.io.File;

import moe.shizuku.redirectstorage.compat.ApiCompat;

public class DownloadManager {

    private static final String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";
    private static boolean sDownloadManagerKilled = false;

    public static void addToDownloads(File file, int userId) {
        try {
            IContentProvider contentProvider = ApiCompat.getContentProvider("downloads", userId);

            if (contentProvider != null) {
                ContentValues values = new ContentValues();
                String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                // The MIME type is null when no type is known for the extension, and it is stored
                // that way.
                String mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;

                values.put(Downloads.Impl.COLUMN_URI, Uri.fromFile(file).toString());
                values.put(Downloads.Impl.COLUMN_IS_PUBLIC_API, true);
                values.put(Downloads.Impl.COLUMN_DESTINATION, 6);
                values.put(Downloads.Impl.COLUMN_TITLE, file.getName());
                values.put(Downloads.Impl.COLUMN_MIME_TYPE, mimeType);
                values.put(Downloads.Impl.COLUMN_MEDIA_SCANNED, 0);
                values.put(Downloads.Impl.COLUMN_VISIBILITY, 3);
                values.put(Downloads.Impl.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI, true);
                values.put(Downloads.Impl.COLUMN_DATA, file.getAbsolutePath());
                values.put(Downloads.Impl.COLUMN_STATUS, Downloads.Impl.STATUS_SUCCESS);
                // Size is read at insert time, and File.length() gives 0 for a file that does not
                // exist.
                values.put(Downloads.Impl.COLUMN_TOTAL_BYTES, file.length());

                Object uri = contentProvider.insert(null, Downloads.Impl.CONTENT_URI, values);

                LogUtils.i("Added to downloads " + file.getAbsolutePath() + ", uri=" + (uri == null ? "null" : uri));
            } else {
                LogUtils.w("Can't get download manager.");
            }
        } catch (Throwable e) {
            LogUtils.e("Can't add to download manager.", e);
        }
    }
}
