/*
 * Exposes the helplib_preference resource id as a fixed integer constant.
 */
package moe.shizuku.redirectstorage;

public final class HelpLibIds {
    public static final int helplib_preference = 2132017154;
}
