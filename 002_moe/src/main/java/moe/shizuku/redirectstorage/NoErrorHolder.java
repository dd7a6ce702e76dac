/*
 * Holds a single shared Throwable whose message reads No error.
 */
package moe.shizuku.redirectstorage;

public final class NoErrorHolder {
    public static final Throwable noError = new Throwable("No error");
}
