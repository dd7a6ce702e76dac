package moe.shizuku.redirectstorage;

/**
 * What the share helper screen is set to: the folder the shared files go to, and whether it was
 * changed since the screen last read it.
 */
public final class ShareState {

    public String path;
    public boolean dirty;
}
