/*
 * Declares file checks, size and metadata lookups, descriptor opening, moving, clearing and
 * deleting; DEFAULT is one shared DefaultFileStorage created when the interface initializes.
 */
package moe.shizuku.redirectstorage;

import java.io.File;
import java.io.FileNotFoundException;

public interface FileStorage {

    FileStorage DEFAULT = new DefaultFileStorage();

    boolean exists(File path);

    long getFileSize(File file);

    FileMetadata getMetadata(File file);

    FileMetadata getSymlinkMetadata(File file);

    ParcelFileHandle openFileDescriptor(File file) throws FileNotFoundException;

    void moveFile(File source, File target);

    void clearFile(File file);

    void deleteFile(File file);

}
