/*
 * Holds a single named int constant that is inlined into callers at compile time.
 */
package moe.shizuku.redirectstorage;

public final class VectorDrawableIds {
	public static final int abc_vector_test = 2131230843;
}
