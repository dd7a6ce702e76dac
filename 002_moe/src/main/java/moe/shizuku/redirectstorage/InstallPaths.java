package moe.shizuku.redirectstorage;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the starter and its binaries are installed, and their installation from the app's assets.
 */
public final class InstallPaths {

    /** The folder the binaries are installed in. */
    public static String baseDir;
    /** The starter binary in baseDir. */
    public static String starterPath;

    /**
     * Copies the asset to target unless target already holds it (same length), and makes it
     * executable. False when the asset is missing or the copy fails.
     */
    public static boolean installIfNeeded(Context context, String assetPath, File target) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            int length = in.available();
            if (target.isFile() && target.length() == length && target.canExecute()) {
                return true;
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return target.setExecutable(true, false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
