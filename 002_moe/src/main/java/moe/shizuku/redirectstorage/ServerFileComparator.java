/*
 * Sorts ServerFile entries with directories before files, and entries of the same kind by
 * case-sensitive String.compareTo on name.
 */
package moe.shizuku.redirectstorage;

import java.util.Comparator;

import moe.shizuku.redirectstorage.model.ServerFile;

public final class ServerFileComparator implements Comparator<ServerFile> {
    // Directories first, then by name
    @Override
    public final int compare(ServerFile u1, ServerFile u2) {
        if (u1.isDirectory() && !u2.isDirectory()) {
            return -1;
        }
        // Reached unless the pair is (directory, file): two directories or two files compare by
        // name, and only (file, directory) falls through to 1.
        if (u1.isDirectory() || !u2.isDirectory()) {
            return u1.getName().compareTo(u2.getName());
        }
        return 1;
    }
}
