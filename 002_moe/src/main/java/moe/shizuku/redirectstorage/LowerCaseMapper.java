/*
 * Maps a string to its lowercase form using Locale.ROOT, so the result does not depend on the
 * device language. It serves as the comparison key for case-insensitive de-duplication.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Locale;

/**
 * 全小写
 */
public final class LowerCaseMapper extends Lambda implements Function1 {

    public static final LowerCaseMapper INSTANCE = new LowerCaseMapper();

    public LowerCaseMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        return ((String) value).toLowerCase(Locale.ROOT);
    }
}
