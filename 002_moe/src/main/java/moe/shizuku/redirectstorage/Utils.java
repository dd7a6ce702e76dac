/*
 * Final class that declares no fields or methods.
 */
package moe.shizuku.redirectstorage;

public final class Utils {
}
