/*
 * Marker3 implementation with no members; RequestManager.execute returns a new one on each call.
 */
package moe.shizuku.redirectstorage;

public final class NoOpCall implements Marker3 {
}
