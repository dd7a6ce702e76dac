/*
 * Predicate that accepts a name string exactly equal to the target file's last path component;
 * non-string input fails the cast with ClassCastException.
 */
package moe.shizuku.redirectstorage;

import java.io.File;
import java.util.function.Predicate;

public final class FileNameMatcher implements Predicate {
    public final File targetFile;

    @Override
    public final boolean test(Object matchedFile) {
        String matchedName = (String) matchedFile;
        return targetFile.getName().equals(matchedName);
    }

    public FileNameMatcher(File targetFile) {
        this.targetFile = targetFile;
    }
}
