package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import moe.shizuku.redirectstorage.model.ServerFile;

/**
 * Predicate that keeps server files whose relative path does not begin with Android.
 * ShareTargetFragment uses it to drop that tree from listings.
 */
public final class NonAndroidPathFilter extends Lambda<Boolean> implements Function1<ServerFile, Boolean> {

    public static final NonAndroidPathFilter INSTANCE = new NonAndroidPathFilter();

    public NonAndroidPathFilter() {
        super(1);
    }

    @Override
    public final Boolean invoke(ServerFile file) {
        // This is a case-sensitive prefix match, so a path such as AndroidData is dropped as well.
        return !file.getRelativePath().startsWith("Android");
    }
}
