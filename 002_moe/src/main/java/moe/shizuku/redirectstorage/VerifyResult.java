package moe.shizuku.redirectstorage;

/**
 * The licence server's answer for a purchase: status 0 valid, 2 unknown (keep what is stored),
 * anything else invalid; when it ends (0: never) and what was bought.
 */
public final class VerifyResult {
    public int status;
    public long expiryTime;
    public String detail;
}
