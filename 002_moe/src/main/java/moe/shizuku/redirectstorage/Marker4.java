/*
 * Empty interface with no members, so implementing it adds no behavior.
 */
package moe.shizuku.redirectstorage;

public interface Marker4 {}
