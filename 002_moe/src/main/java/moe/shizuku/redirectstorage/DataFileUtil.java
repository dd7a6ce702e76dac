/*
 * Builds the path of a UUID's file, the UUID string plus .dat, inside the storage data directory.
 */
package moe.shizuku.redirectstorage;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public final class DataFileUtil {
    public static final HashMap CACHE = new HashMap<>();

    public static File getDataFile(UUID uuid) {
        return new File(StoragePaths.getDataDir(), uuid.toString() + ".dat");
    }
}
