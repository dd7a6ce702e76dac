package moe.shizuku.redirectstorage;

/** The error of a resource that has none. */
public final class NoError extends Throwable {
    public static final NoError INSTANCE = new NoError();

    private NoError() {
        super(null, null, false, false);
    }
}
