/*
 * Predicate over ServerFile objects. It returns Boolean false when PathChecks.matches reports a
 * match between "Android" and the file's relative path, and true otherwise.
 */
package moe.shizuku.redirectstorage;

import moe.shizuku.redirectstorage.model.ServerFile;

public final class ExcludeAndroidFilter extends FunctionBase implements Function1 {

    public static final ExcludeAndroidFilter INSTANCE = new ExcludeAndroidFilter();

    @Override
    public final Object invoke(Object serverFile) {
        return (!PathChecks.matches("Android", ((ServerFile) serverFile).getRelativePath()));
    }

    public ExcludeAndroidFilter() {
        super(1);
    }
}
