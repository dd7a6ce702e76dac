/*
 * Callback taking a single boolean flag status.
 */
package moe.shizuku.redirectstorage;

public interface BooleanListener {
    void onFlagChanged(boolean status);
}
