/*
 * Declares an empty abstract base class with no members.
 */
package moe.shizuku.redirectstorage;

public abstract class AbstractPlaceholder {
}
