package moe.shizuku.redirectstorage.utils;

import android.os.Environment;

import java.io.File;

/**
 * The folder holding each user's storage (<media>/<user>): the data directory's "media" until a
 * saved media path is applied.
 */
public class MediaPathProvider {

    private static File mediaDir;

    public static synchronized File getMediaDir() {
        if (mediaDir == null) {
            mediaDir = new File(Environment.getDataDirectory(), "media");
        }
        return mediaDir;
    }

    public static synchronized void setMediaDir(File dir) {
        mediaDir = dir;
    }

    public static String get() {
        return getMediaDir().getPath();
    }
}
