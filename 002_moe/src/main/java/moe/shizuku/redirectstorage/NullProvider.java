/*
 * A Lambda-based provider whose produce always returns null, exposed as one shared INSTANCE.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;

public final class NullProvider extends Lambda implements ResultProvider {
    public static final NullProvider INSTANCE = new NullProvider();

    public NullProvider() {
        super(0);
    }

    @Override
    public final Object produce() {
        return null;
    }
}
