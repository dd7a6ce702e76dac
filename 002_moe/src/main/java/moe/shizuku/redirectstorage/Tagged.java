/*
 * Declares no members, so implementing it adds only the type itself.
 */
package moe.shizuku.redirectstorage;

public interface Tagged {
}
