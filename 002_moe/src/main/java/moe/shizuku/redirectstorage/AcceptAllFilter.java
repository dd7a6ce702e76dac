/*
 * Implements FilenameFilter so that every entry is accepted, whatever its directory or name.
 */
package moe.shizuku.redirectstorage;

import java.io.File;
import java.io.FilenameFilter;

public final class AcceptAllFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String name) {
        return true;
    }
}
