/*
 * Holds named int constants for preference entries, their Material variants and their widgets. As
 * static final primitives, their values are copied into callers at compile time. The values ascend
 * with gaps, for example 2131493005 then 2131493038, so neighbouring names must not be assumed to
 * differ by one.
 */
package moe.shizuku.redirectstorage;

public final class PreferenceIds {
	/**
	 * The first two entries stand apart numerically from the preference-prefixed block that
	 * follows.
	 */
	public static final int expand_button = 2131493005;
	public static final int image_frame = 2131493038;
	public static final int preference = 2131493151;
	public static final int preference_category = 2131493152;
	/**
	 * Most plain names have a material twin whose value is exactly one higher, such as category
	 * 2131493152 and category_material 2131493153.
	 */
	public static final int preference_category_material = 2131493153;
	public static final int preference_dialog_edittext = 2131493154;
	public static final int preference_dropdown = 2131493156;
	public static final int preference_dropdown_material = 2131493157;
	public static final int preference_information = 2131493159;
	public static final int preference_information_material = 2131493160;
	public static final int preference_list_fragment = 2131493161;
	public static final int preference_material = 2131493162;
	public static final int preference_recyclerview = 2131493163;
	/**
	 * The widget constants end the block, and the seekbar and switch entries each come in two
	 * forms.
	 */
	public static final int preference_widget_checkbox = 2131493166;
	public static final int preference_widget_seekbar = 2131493167;
	public static final int preference_widget_seekbar_material = 2131493168;
	public static final int preference_widget_switch = 2131493169;
	public static final int preference_widget_switch_compat = 2131493170;
}
