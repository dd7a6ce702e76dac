/*
 * Holds named int constants for animator and motion-spec entries, grouped by prefix: design,
 * fragment, m3 and mtrl. Because each is a static final primitive, Java inlines the value into
 * every class that reads it, so changing a number here has no effect on callers until they are
 * recompiled as well.
 */
package moe.shizuku.redirectstorage;

public final class AnimatorResources {

	/**
	 * The design group uses three consecutive values, 2130837508 through 2130837510.
	 */
	public static final int design_appbar_state_list_animator = 2130837508;
	public static final int design_fab_hide_motion_spec = 2130837509;
	public static final int design_fab_show_motion_spec = 2130837510;
	/**
	 * The fragment group forms six consecutive values, but the sequence skips from 2130837510 to
	 * 2130837514. Code should therefore not assume that neighbouring names differ by one.
	 */
	public static final int fragment_close_enter = 2130837514;
	public static final int fragment_close_exit = 2130837515;
	public static final int fragment_fade_enter = 2130837516;
	public static final int fragment_fade_exit = 2130837517;
	public static final int fragment_open_enter = 2130837518;
	public static final int fragment_open_exit = 2130837519;
	/**
	 * The m3 entries run consecutively from 2130837522 to 2130837533 and cover buttons, cards,
	 * chips and the extended floating button.
	 */
	public static final int m3_appbar_state_list_animator = 2130837522;
	public static final int m3_btn_elevated_btn_state_list_anim = 2130837523;
	public static final int m3_btn_state_list_anim = 2130837524;
	public static final int m3_card_elevated_state_list_anim = 2130837525;
	public static final int m3_card_state_list_anim = 2130837526;
	public static final int m3_chip_state_list_anim = 2130837527;
	public static final int m3_elevated_chip_state_list_anim = 2130837528;
	public static final int m3_extended_fab_change_size_collapse_motion_spec = 2130837529;
	public static final int m3_extended_fab_change_size_expand_motion_spec = 2130837530;
	public static final int m3_extended_fab_hide_motion_spec = 2130837531;
	public static final int m3_extended_fab_show_motion_spec = 2130837532;
	public static final int m3_extended_fab_state_list_animator = 2130837533;
	/**
	 * The mtrl entries mirror several m3 names, such as the state list animations and extended fab
	 * motion specs, but under their own values.
	 */
	public static final int mtrl_btn_state_list_anim = 2130837535;
	public static final int mtrl_btn_unelevated_state_list_anim = 2130837536;
	public static final int mtrl_card_state_list_anim = 2130837537;
	public static final int mtrl_chip_state_list_anim = 2130837538;
	public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2130837539;
	public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2130837540;
	public static final int mtrl_extended_fab_hide_motion_spec = 2130837541;
	public static final int mtrl_extended_fab_show_motion_spec = 2130837542;
	public static final int mtrl_extended_fab_state_list_animator = 2130837543;
	public static final int mtrl_fab_hide_motion_spec = 2130837544;
	public static final int mtrl_fab_show_motion_spec = 2130837545;
	/**
	 * The last two constants are the highest values in the class.
	 */
	public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837546;
	public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837547;
}
