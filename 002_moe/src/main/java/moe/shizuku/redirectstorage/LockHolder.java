/*
 * Provides one static object, LOCK, for code to synchronize on.
 */
package moe.shizuku.redirectstorage;

public final class LockHolder {

    public static final Object LOCK = new Object();
}
