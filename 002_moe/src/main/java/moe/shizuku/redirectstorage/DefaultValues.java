/*
 * Holds one shared integer constant, ZERO, whose value is 0.
 */
package moe.shizuku.redirectstorage;

public final class DefaultValues {

    public static final int ZERO = 0;

}
