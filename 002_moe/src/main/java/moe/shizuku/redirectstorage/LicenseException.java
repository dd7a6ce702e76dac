package moe.shizuku.redirectstorage;

/** Loading the home screen failed: the licence check failed with code error. */
public final class LicenseException extends Exception {
    public final int error;

    public LicenseException(int error) {
        super(String.valueOf(error));
        this.error = error;
    }
}
