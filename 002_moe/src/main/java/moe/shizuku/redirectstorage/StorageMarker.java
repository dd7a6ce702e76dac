/*
 * Declares an empty interface with no methods for implementers to supply.
 */
package moe.shizuku.redirectstorage;

public interface StorageMarker {}
