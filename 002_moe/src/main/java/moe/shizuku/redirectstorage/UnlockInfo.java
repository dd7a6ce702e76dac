package moe.shizuku.redirectstorage;

/**
 * The licence server's answer to an unlock code: status 1 revoked, 3 unlocked for a child
 * account, otherwise unlocked until expiry, with a summary to show.
 */
public final class UnlockInfo {
    public int status;
    public long expiry;
    public String summary;
}
