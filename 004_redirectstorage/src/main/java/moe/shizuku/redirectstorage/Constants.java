/*
 * Shared identifiers for the redirect service: its binder descriptor and service name, version
 * numbers, manager permission, log tag and per-user storage path formats.
 */
package moe.shizuku.redirectstorage;

import android.os.Environment;

public class Constants {

    public static final String DESCRIPTOR = "moe.shizuku.redirectstorage.IService";

    public static final int DAEMON_VERSION = 34;
    public static final int MODULE_VERSION = 12;

    public static final int VERSION = 107;

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "moe.shizuku.redirectstorage";
    public static final String PERMISSION = APPLICATION_ID + ".permission.MANAGER";
    public static final String TAG = "StorageRedirect";
    public static final String SERVICE_NAME = "storage_redirect";

    public static final String MEDIA_PATH = Environment.getDataDirectory() + "/media";
    /**
     * The format is filled with a user id, so user 10 gives /data/media/10 when the data directory
     * is /data. STORAGE_PATH_FORMAT works the same way under the emulated storage root.
     */
    public static final String MEDIA_PATH_FORMAT = MEDIA_PATH + "/%d";
    public static final String STORAGE_PATH = Environment.getStorageDirectory() + "/emulated";
    public static final String STORAGE_PATH_FORMAT = STORAGE_PATH + "/%d";
}
