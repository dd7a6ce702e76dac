/*
 * Declares one query that reports whether the implementing object is currently active.
 */
package moe.shizuku.redirectstorage;

public interface ActiveState {
    boolean isActive();
}
