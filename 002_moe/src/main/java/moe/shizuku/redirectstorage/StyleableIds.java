/*
 * The four index constants give each name's position, 0 to 3, in the WindowInsetsHelper array, so
 * they must follow its order.
 */
package moe.shizuku.redirectstorage;

public final class StyleableIds {

	public static final int WindowInsetsHelper_consumeSystemWindowsInsets = 0;

	public static final int WindowInsetsHelper_edgeToEdge = 1;

	public static final int WindowInsetsHelper_fitsSystemWindowsInsets = 2;

	public static final int WindowInsetsHelper_layout_fitsSystemWindowsInsets = 3;

	public static final int[] WindowInsetsHelper = { 2130968897, 2130969012, 2130969086, 2130969298 };
}
