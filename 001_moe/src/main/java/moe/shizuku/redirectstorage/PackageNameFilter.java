/*
 * Decides which directory entries are accepted. It rejects, ignoring case, the name Android, any
 * name that an entry in RedirectConfiguration.ignoredNames starts with, and any name in an
 * optional exclusion list; every other name is accepted.
 */
package moe.shizuku.redirectstorage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

class PackageNameFilter implements FilenameFilter {

    final RedirectManagerService owner;
    final List excludedNames;

    PackageNameFilter(RedirectManagerService managerService, List excluded) {
        owner = managerService;
        excludedNames = excluded;
    }

    @Override
    public boolean accept(File dir, String name) {
        if ("Android".equalsIgnoreCase(name)) {
            return false;
        }

        for (String ignore : RedirectConfiguration.ignoredNames) {
            // reject names that an ignored entry starts with
            if (ignore.toLowerCase().startsWith(name.toLowerCase())) {
                return false;
            }
        }
        // A null exclusion list means only the fixed rules apply.
        if (excludedNames == null) {
            return true;
        }
        for (Object exclude : excludedNames) {
            // Each entry is cast to String, so the list must hold only strings.
            if (((String) exclude).equalsIgnoreCase(name)) {
                return false;
            }
        }
        return true;
    }
}
