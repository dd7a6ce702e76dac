/*
 * Defines attribute arrays for a drawer layout and for its child layout parameters. Each array is
 * followed by index constants that give every attribute's position in that array.
 */
package moe.shizuku.redirectstorage;

public final class ResolverDrawerLayoutStyleable {
    public static final int[] ResolverDrawerLayout = { 2130969419, 2130969420, 2130969427, 2130969696 };
    /**
     * The indexes must follow array order: maxCollapsedHeight is 0 and showAtTop is 3, the fourth
     * and last entry.
     */
    public static final int ResolverDrawerLayout_maxCollapsedHeight = 0;
    public static final int ResolverDrawerLayout_maxCollapsedHeightSmall = 1;
    public static final int ResolverDrawerLayout_maxWidth = 2;
    public static final int ResolverDrawerLayout_showAtTop = 3;
    /**
     * This second array has five entries, addressed by indexes 0 through 4. Reordering the array
     * requires renumbering these constants.
     */
    public static final int[] ResolverDrawerLayout_Layout = { 16842931, 2130969247, 2130969308, 2130969309, 2130969312 };
    public static final int ResolverDrawerLayout_Layout_android_layout_gravity = 0;
    public static final int ResolverDrawerLayout_Layout_layout_alwaysShow = 1;
    public static final int ResolverDrawerLayout_Layout_layout_hasNestedScrollIndicator = 2;
    public static final int ResolverDrawerLayout_Layout_layout_ignoreOffset = 3;
    public static final int ResolverDrawerLayout_Layout_layout_maxHeight = 4;
}
