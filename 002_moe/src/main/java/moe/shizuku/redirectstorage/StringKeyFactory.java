package moe.shizuku.redirectstorage;

public final class StringKeyFactory implements Registry2.Key<String> {
    /**
     * The class declares no state, so this one shared instance serves every caller.
     */
    public static final StringKeyFactory INSTANCE = new StringKeyFactory();
}
