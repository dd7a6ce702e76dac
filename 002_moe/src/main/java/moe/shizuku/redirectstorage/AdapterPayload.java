package moe.shizuku.redirectstorage;

/**
 * Payloads of partial row updates.
 */
public final class AdapterPayload {
    /** The row's state changed. */
    public static final Object CHANGED = new Object();
}
