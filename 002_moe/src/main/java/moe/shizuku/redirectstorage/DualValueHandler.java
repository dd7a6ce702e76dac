package moe.shizuku.redirectstorage;

/** Loading the home screen failed: the system (suffix, extension) is not supported. */
public final class DualValueHandler extends Exception {
    public final String suffix;
    public final String extension;

    public DualValueHandler(String suffix, String extension) {
        super(suffix + " " + extension);
        this.suffix = suffix;
        this.extension = extension;
    }
}
