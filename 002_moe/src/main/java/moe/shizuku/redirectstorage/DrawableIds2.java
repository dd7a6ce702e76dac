/*
 * Integer drawable resource identifiers kept as constants for direct lookup.
 */
package moe.shizuku.redirectstorage;

public final class DrawableIds2 {

    public static final int ic_arrow_down_24dp = 2131230911;

    public static final int preference_list_divider_material = 2131231167;

}
