/*
 * Asks the system media provider to scan one file for a given user by sending it a targeted
 * media-scan broadcast, which can also reach it while stopped. The first call in the process
 * force-stops that provider first, and any exception is logged and swallowed, so callers never see
 * a failure.
 */
package moe.shizuku.redirectstorage.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import moe.shizuku.redirectstorage.compat.ApiCompat;

public class MediaStorage {

    private static final String MEDIA_STORAGE_PACKAGE = "com.android.providers.media";
    private static boolean sMediaStorageKilled = false;

    public static void broadcastMediaScan(File file, int userId) {
        try {
            if (!sMediaStorageKilled) {
                ApiCompat.forceStopPackage(MEDIA_STORAGE_PACKAGE, userId);
                // Set only after the stop returns, so a stop that throws is tried again on the
                // next call.
                sMediaStorageKilled = true;
            }

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    .setPackage(MEDIA_STORAGE_PACKAGE)
                    .addFlags(Intent.FLAG_RECEIVER_FOREGROUND
                            | Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                    .setData(Uri.fromFile(file));

            ApiCompat.broadcastIntent(intent, userId);

            Logger.i("Broadcast media scan " + file.getAbsolutePath());
        } catch (Throwable e) {
            Logger.e("Can't broadcast media scan.", e);
        }
    }
}
