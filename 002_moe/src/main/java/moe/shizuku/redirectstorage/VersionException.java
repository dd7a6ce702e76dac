package moe.shizuku.redirectstorage;

/** Loading the home screen failed: the service runs another protocol version than the app (mValue). */
public final class VersionException extends RuntimeException {
    public final int mValue;

    public VersionException(int mValue) {
        super(String.valueOf(mValue));
        this.mValue = mValue;
    }
}
