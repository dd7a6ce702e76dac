package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;

/**
 * Each call creates a new adapter. The fragment's LazyValue keeps the first one.
 */
public final class MountDirsAdapterFactory extends Lambda implements ResultProvider {

    public static final MountDirsAdapterFactory INSTANCE = new MountDirsAdapterFactory();

    public MountDirsAdapterFactory() {
        super(0);
    }

    @Override
    public Object produce() {
        return new MountDirsAdapter();
    }
}
