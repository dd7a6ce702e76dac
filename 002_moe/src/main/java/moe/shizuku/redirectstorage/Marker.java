/*
 * Declares an empty interface with no members.
 */
package moe.shizuku.redirectstorage;

public interface Marker {
}
