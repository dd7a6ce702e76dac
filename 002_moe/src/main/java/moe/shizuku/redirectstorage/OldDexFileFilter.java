package moe.shizuku.redirectstorage;

import java.io.File;
import java.io.FileFilter;

/**
 * Files of earlier server installs in the binaries folder: the daemon and dex files.
 */
public final class OldDexFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        return file.isFile() && (name.startsWith("daemon") || name.endsWith(".dex"));
    }
}
