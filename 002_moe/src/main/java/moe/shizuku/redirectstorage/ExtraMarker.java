/*
 * Declares an empty marker interface with no methods to implement.
 */
package moe.shizuku.redirectstorage;

public interface ExtraMarker {
}
