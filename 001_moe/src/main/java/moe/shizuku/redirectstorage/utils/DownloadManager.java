/*
 * Registers a finished file with the system downloads provider and launches an explicit activity
 * that announces it, both for the given user id. Each of the two steps is switched off on its own
 * when a marker file under the data directory exists. The two methods share no state and can be
 * called in either order.
 */
package moe.shizuku.redirectstorage.utils;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.IContentProvider;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.Downloads;
import android.webkit.MimeTypeMap;

import java.io.File;

import moe.shizuku.redirectstorage.compat.ApiCompat;

public class DownloadManager {

    public static boolean addToDownloads(final File file, final int userId) {
        // Only the marker file's existence is checked, not its content; when it exists nothing is
        // inserted and false is returned.
        if (new File(Environment.getDataDirectory(), "misc/storage_redirect/.disable_add_to_downloads").exists())
            return false;

        try {
            // A null provider is only logged as a warning, and the method then falls through to
            // return false.
            IContentProvider downloadManager = ApiCompat.getContentProvider("downloads", userId);
            if (downloadManager != null) {
                ContentValues values = new ContentValues();
                String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                // The MIME type stays null when no extension is found or the extension has no
                // known mapping, and that null is stored as is.
                String type = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        extension
                ) : null;
                values.put("uri", Uri.fromFile(file).toString());
                values.put("is_public_api", true);
                values.put("destination", 6);
                values.put("title", file.getName());
                values.put("mimetype", type);
                values.put("scanned", 0);
                values.put("visibility", 0);
                values.put("is_visible_in_downloads_ui", true);
                values.put("_data", file.getAbsolutePath());
                values.put("status", 200);
                values.put("total_bytes", file.length());
                // The returned uri is only logged, so true is returned even when the insert yields
                // null.
                Uri uri = downloadManager.insert(null, Downloads.Impl.CONTENT_URI, values);
                Logger.i("Added to downloads " + file.getAbsolutePath() + ", uri="
                        + (uri == null ? "null" : uri));
                return true;
            } else
                Logger.w("Can't get download manager.");
        } catch (Throwable e) {
            // Catching Throwable means callers never see an exception from the provider lookup or
            // the insert, only a false result.
            Logger.e("Can't add to download manager.", e);
        }

        return false;
    }

    public static void showNotification(String packageName, File file, int userId) {
        // This marker is separate from the one in addToDownloads, so notifications can stay on
        // while insertion is disabled.
        if (new File(Environment.getDataDirectory(), "misc/storage_redirect/.disable_show_notification").exists())
            return;

        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        // Unlike addToDownloads, the extension is passed on without a null check.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        // The component is relative to the given package, so the intent goes to one activity in
        // that package rather than to any matching receiver.
        Intent intent = new Intent("moe.shizuku.redirectstorage.action.DOWNLOAD_ADDED")
                .setComponent(ComponentName.createRelative(
                        "moe.shizuku.redirectstorage",
                        ".DownloadAddedReceiverActivity"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                .putExtra("moe.shizuku.redirectstorage.extra.PATH", file.getAbsolutePath())
                .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", packageName)
                .putExtra("moe.shizuku.redirectstorage.extra.MIME_TYPE", type);

        try {
            // A RemoteException is only logged; the intent is not retried.
            ApiCompat.startActivity(intent, type, userId);
        } catch (RemoteException e) {
            Logger.w("Failed to broadcastIntent.", e);
        }
    }
}
