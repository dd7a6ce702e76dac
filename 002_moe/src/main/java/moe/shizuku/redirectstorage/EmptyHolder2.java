/*
 * Declares an empty final class with no fields or methods.
 */
package moe.shizuku.redirectstorage;

public final class EmptyHolder2 {
}
