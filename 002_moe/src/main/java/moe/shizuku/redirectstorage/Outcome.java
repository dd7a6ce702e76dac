/*
 * Marker interface over a result type R, with no members of its own.
 */
package moe.shizuku.redirectstorage;

public interface Outcome<R> {
}
