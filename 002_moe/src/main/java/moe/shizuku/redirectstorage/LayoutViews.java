package moe.shizuku.redirectstorage;

/** Loading the home screen failed: storage is not ready yet. */
public final class LayoutViews extends Exception {
    public final Integer mActivityIcon;

    public LayoutViews(Integer mActivityIcon) {
        super(String.valueOf(mActivityIcon));
        this.mActivityIcon = mActivityIcon;
    }
}
