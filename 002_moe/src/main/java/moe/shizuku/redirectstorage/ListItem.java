package moe.shizuku.redirectstorage;

/** What the home screen shows of the service: redirected apps and the service version. */
public final class ListItem {
    /** Before anything was loaded. */
    public static final ListItem EMPTY = new ListItem();
    /** When the service could not be reached. */
    public static final ListItem NONE = new ListItem();

    public int count;
    public int serverVersion;
}
