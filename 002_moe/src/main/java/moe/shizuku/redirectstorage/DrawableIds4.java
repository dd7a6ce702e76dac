/*
 * Names int values of the kind BannerViewHolder passes to setImageResource, with no methods.
 * Values rise strictly in declaration order, and that order is also alphabetical by name, so no
 * two names share a value. Most fields are initialized inline, so they are constant variables that
 * the compiler copies into any class that reads them. Six ic_billingclient_ fields are blank
 * finals set in the static block instead. Their values are read from this class at runtime, and
 * reading one first runs that block.
 */
package moe.shizuku.redirectstorage;

public final class DrawableIds4 {
    /**
     * The abc_ entries run without a gap from 2131230765 here to abc_vector_test at 2131230843: 79
     * names, each one more than the line above.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230765;
    public static final int abc_action_bar_item_background_material = 2131230766;
    public static final int abc_btn_borderless_material = 2131230767;
    public static final int abc_btn_check_material = 2131230768;
    public static final int abc_btn_check_material_anim = 2131230769;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230770;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230771;
    public static final int abc_btn_colored_material = 2131230772;
    public static final int abc_btn_default_mtrl_shape = 2131230773;
    public static final int abc_btn_radio_material = 2131230774;
    public static final int abc_btn_radio_material_anim = 2131230775;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230776;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230777;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230778;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230779;
    public static final int abc_cab_background_internal_bg = 2131230780;
    public static final int abc_cab_background_top_material = 2131230781;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230782;
    public static final int abc_control_background_material = 2131230783;
    public static final int abc_dialog_material_background = 2131230784;
    public static final int abc_edit_text_material = 2131230785;
    /**
     * The abc_ic_ names cover 2131230786 through 2131230798, thirteen values;
     * abc_ic_menu_copy_mtrl_am_alpha is the sixth, so 2131230786 + 5 = 2131230791.
     */
    public static final int abc_ic_ab_back_material = 2131230786;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230787;
    public static final int abc_ic_clear_material = 2131230788;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230789;
    public static final int abc_ic_go_search_api_material = 2131230790;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230791;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230792;
    public static final int abc_ic_menu_overflow_material = 2131230793;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230794;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230795;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230796;
    public static final int abc_ic_search_api_material = 2131230797;
    public static final int abc_ic_voice_search_api_material = 2131230798;
    /**
     * Each holo dark/light pair takes adjacent values with dark first, because alphabetical order
     * puts it there: here 2131230799, then 2131230800 for the light one.
     */
    public static final int abc_item_background_holo_dark = 2131230799;
    public static final int abc_item_background_holo_light = 2131230800;
    public static final int abc_list_divider_material = 2131230801;
    public static final int abc_list_divider_mtrl_alpha = 2131230802;
    public static final int abc_list_focused_holo = 2131230803;
    public static final int abc_list_longpressed_holo = 2131230804;
    public static final int abc_list_pressed_holo_dark = 2131230805;
    public static final int abc_list_pressed_holo_light = 2131230806;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230807;
    public static final int abc_list_selector_background_transition_holo_light = 2131230808;
    public static final int abc_list_selector_disabled_holo_dark = 2131230809;
    public static final int abc_list_selector_disabled_holo_light = 2131230810;
    public static final int abc_list_selector_holo_dark = 2131230811;
    public static final int abc_list_selector_holo_light = 2131230812;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230813;
    public static final int abc_popup_background_mtrl_mult = 2131230814;
    public static final int abc_ratingbar_indicator_material = 2131230815;
    public static final int abc_ratingbar_material = 2131230816;
    public static final int abc_ratingbar_small_material = 2131230817;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230818;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230819;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230820;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230821;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230822;
    public static final int abc_seekbar_thumb_material = 2131230823;
    public static final int abc_seekbar_tick_mark_material = 2131230824;
    public static final int abc_seekbar_track_material = 2131230825;
    public static final int abc_spinner_mtrl_am_alpha = 2131230826;
    public static final int abc_spinner_textfield_background_material = 2131230827;
    public static final int abc_star_black_48dp = 2131230828;
    public static final int abc_star_half_black_48dp = 2131230829;
    public static final int abc_switch_thumb_material = 2131230830;
    public static final int abc_switch_track_mtrl_alpha = 2131230831;
    public static final int abc_tab_indicator_material = 2131230832;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230833;
    public static final int abc_text_cursor_material = 2131230834;
    public static final int abc_text_select_handle_left_mtrl = 2131230835;
    public static final int abc_text_select_handle_middle_mtrl = 2131230836;
    public static final int abc_text_select_handle_right_mtrl = 2131230837;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230838;
    public static final int abc_textfield_default_mtrl_alpha = 2131230839;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230840;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230841;
    public static final int abc_textfield_search_material = 2131230842;
    public static final int abc_vector_test = 2131230843;
    /**
     * No name in this class holds 2131230844, the single value between abc_vector_test and this
     * field; the afs_ entries then run unbroken to 2131230850.
     */
    public static final int afs_md2_thumb = 2131230845;
    public static final int afs_md2_track = 2131230846;
    public static final int afs_popup_background = 2131230847;
    public static final int afs_thumb = 2131230848;
    public static final int afs_thumb_stateful = 2131230849;
    public static final int afs_track = 2131230850;
    /**
     * The avd_ and billingclient_ pairs continue the same run, 2131230851 through 2131230854, so
     * everything from 2131230765 to here is broken only at 2131230844.
     */
    public static final int avd_hide_password = 2131230851;
    public static final int avd_show_password = 2131230852;
    public static final int billingclient_outline_button_background = 2131230853;
    public static final int billingclient_text_button_background = 2131230854;
    /**
     * The btn_checkbox_ values run from 2131230855 to 2131230858. Then 2131230859 is skipped,
     * btn_expand_material_anim_24dp takes 2131230860, and the four btn_radio_ values fill
     * 2131230861 to 2131230864.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230855;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230856;
    public static final int btn_checkbox_unchecked_mtrl = 2131230857;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230858;
    public static final int btn_expand_material_anim_24dp = 2131230860;
    public static final int btn_radio_off_mtrl = 2131230861;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230862;
    public static final int btn_radio_on_mtrl = 2131230863;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230864;
    /**
     * Values 2131230865 to 2131230869 have no name here; the design_ entries take 2131230870 to
     * 2131230874, and the two fastscroll_ names take the next two.
     */
    public static final int design_fab_background = 2131230870;
    public static final int design_ic_visibility = 2131230871;
    public static final int design_ic_visibility_off = 2131230872;
    public static final int design_password_eye = 2131230873;
    public static final int design_snackbar_background = 2131230874;
    public static final int fastscroll_thumb_material = 2131230875;
    public static final int fastscroll_track_material = 2131230876;
    /**
     * Blank final with no initializer, so it is not a constant variable. It cannot appear in a
     * switch case label or an annotation value, and every read goes through this class at runtime.
     * The static block must assign it exactly once, or compilation fails.
     */
    public static final int ic_billingclient_alipay_24dp;
    /**
     * Initialized inline, so it is a compile-time constant. The ic_billingclient_ group mixes both
     * kinds, yet its values stay consecutive from 2131230914 to 2131230924.
     */
    public static final int ic_billingclient_change_plan_24 = 2131230915;
    public static final int ic_billingclient_copy_token_24 = 2131230916;
    public static final int ic_billingclient_email_24dp = 2131230917;
    /**
     * Its 2131230918 comes from the static block. Together with help's 2131230919 it sits between
     * email at 2131230917 and info at 2131230920.
     */
    public static final int ic_billingclient_google_play_24dp;
    public static final int ic_billingclient_help_24dp;
    public static final int ic_billingclient_info_24dp = 2131230920;
    public static final int ic_billingclient_redeem_24dp;
    public static final int ic_billingclient_renew_24 = 2131230922;
    /**
     * The last two blank finals, restore and unlock, get 2131230923 and 2131230924 from the static
     * block, which closes the run that renew leaves at 2131230922.
     */
    public static final int ic_billingclient_restore_24;
    public static final int ic_billingclient_unlock_24;
    /**
     * After 2131230924 the values jump to 2131230942. BannerViewHolder's icon value 2131230903
     * lies in the earlier gap between 2131230876 and 2131230914, so it has no name in this class.
     */
    public static final int ic_clock_black_24dp = 2131230942;
    /**
     * The less/more names and their animation names interleave alphabetically: less 2131230961,
     * less-to-more 2131230962, more 2131230963, more-to-less 2131230964.
     */
    public static final int ic_expand_less_24dp = 2131230961;
    public static final int ic_expand_less_to_more_animation_24dp = 2131230962;
    public static final int ic_expand_more_24dp = 2131230963;
    public static final int ic_expand_more_to_less_animation_24dp = 2131230964;
    public static final int ic_keyboard_black_24dp = 2131230996;
    /**
     * The ic_m3_chip_ names (2131231002 to 2131231004) and the ic_mtrl_ names (2131231015 to
     * 2131231018) form separate short runs, with unnamed values on both sides.
     */
    public static final int ic_m3_chip_check = 2131231002;
    public static final int ic_m3_chip_checked_circle = 2131231003;
    public static final int ic_m3_chip_close = 2131231004;
    public static final int ic_mtrl_checked_circle = 2131231015;
    public static final int ic_mtrl_chip_checked_black = 2131231016;
    public static final int ic_mtrl_chip_checked_circle = 2131231017;
    public static final int ic_mtrl_chip_close_circle = 2131231018;
    /**
     * list_divider at 2131231079 and m3_appbar_background at 2131231081 leave 2131231080 unnamed.
     * The m3_ entries then skip 2131231082 to 2131231084, 2131231087, and 2131231090 to
     * 2131231093.
     */
    public static final int list_divider = 2131231079;
    public static final int m3_appbar_background = 2131231081;
    public static final int m3_popupmenu_background = 2131231085;
    public static final int m3_popupmenu_background_overlay = 2131231086;
    public static final int m3_radiobutton_ripple = 2131231088;
    public static final int m3_selection_control_ripple = 2131231089;
    /**
     * The m3 switch thumb and track names take 2131231094 to 2131231097, and the four m3_tabs_
     * names follow directly, up to 2131231101.
     */
    public static final int m3_switch_thumb_dark = 2131231094;
    public static final int m3_switch_thumb_light = 2131231095;
    public static final int m3_switch_track_dark = 2131231096;
    public static final int m3_switch_track_light = 2131231097;
    public static final int m3_tabs_background = 2131231098;
    public static final int m3_tabs_line_indicator = 2131231099;
    public static final int m3_tabs_rounded_line_indicator = 2131231100;
    public static final int m3_tabs_transparent_background = 2131231101;
    /**
     * Thirteen material_ names run unbroken from 2131231102 here to
     * material_ic_menu_arrow_up_black_24dp at 2131231114.
     */
    public static final int material_button_outline_background = 2131231102;
    public static final int material_button_outline_background_dark = 2131231103;
    public static final int material_button_outline_foreground = 2131231104;
    public static final int material_cursor_drawable = 2131231105;
    public static final int material_ic_calendar_black_24dp = 2131231106;
    public static final int material_ic_clear_black_24dp = 2131231107;
    public static final int material_ic_edit_black_24dp = 2131231108;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231109;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231110;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231111;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231112;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231113;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231114;
    /**
     * After 2131231115 and 2131231116 go unnamed, 37 mtrl_ names span 2131231117 to 2131231153
     * with no gap; mtrl_dialog_background, eleven lines down, is 2131231117 + 11 = 2131231128.
     */
    public static final int mtrl_bottomsheet_drag_handle = 2131231117;
    public static final int mtrl_checkbox_button = 2131231118;
    public static final int mtrl_checkbox_button_checked_unchecked = 2131231119;
    public static final int mtrl_checkbox_button_icon = 2131231120;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231121;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231122;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231123;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231124;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231125;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231126;
    public static final int mtrl_checkbox_button_unchecked_checked = 2131231127;
    public static final int mtrl_dialog_background = 2131231128;
    public static final int mtrl_dropdown_arrow = 2131231129;
    public static final int mtrl_ic_arrow_drop_down = 2131231130;
    public static final int mtrl_ic_arrow_drop_up = 2131231131;
    public static final int mtrl_ic_cancel = 2131231132;
    public static final int mtrl_ic_check_mark = 2131231133;
    public static final int mtrl_ic_checkbox_checked = 2131231134;
    public static final int mtrl_ic_checkbox_unchecked = 2131231135;
    public static final int mtrl_ic_error = 2131231136;
    public static final int mtrl_ic_indeterminate = 2131231137;
    public static final int mtrl_navigation_bar_item_background = 2131231138;
    public static final int mtrl_popupmenu_background = 2131231139;
    public static final int mtrl_popupmenu_background_overlay = 2131231140;
    /**
     * The ten mtrl_switch_thumb names, 2131231141 to 2131231150, are ordered by name, so each base
     * name comes right before its longer variants: thumb_checked is 2131231142, then
     * thumb_checked_pressed is 2131231143.
     */
    public static final int mtrl_switch_thumb = 2131231141;
    public static final int mtrl_switch_thumb_checked = 2131231142;
    public static final int mtrl_switch_thumb_checked_pressed = 2131231143;
    public static final int mtrl_switch_thumb_checked_unchecked = 2131231144;
    public static final int mtrl_switch_thumb_pressed = 2131231145;
    public static final int mtrl_switch_thumb_pressed_checked = 2131231146;
    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231147;
    public static final int mtrl_switch_thumb_unchecked = 2131231148;
    public static final int mtrl_switch_thumb_unchecked_checked = 2131231149;
    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231150;
    public static final int mtrl_switch_track = 2131231151;
    public static final int mtrl_switch_track_decoration = 2131231152;
    public static final int mtrl_tabs_default_indicator = 2131231153;
    /**
     * navigation_empty_icon at 2131231154 carries the mtrl_ run on into the twelve
     * notification/notify names, which continue it unbroken to 2131231166.
     */
    public static final int navigation_empty_icon = 2131231154;
    public static final int notification_action_background = 2131231155;
    public static final int notification_bg = 2131231156;
    public static final int notification_bg_low = 2131231157;
    public static final int notification_bg_low_normal = 2131231158;
    public static final int notification_bg_low_pressed = 2131231159;
    public static final int notification_bg_normal = 2131231160;
    public static final int notification_bg_normal_pressed = 2131231161;
    public static final int notification_icon_background = 2131231162;
    public static final int notification_template_icon_bg = 2131231163;
    public static final int notification_template_icon_low_bg = 2131231164;
    public static final int notification_tile_bg = 2131231165;
    public static final int notify_panel_notification_icon_bg = 2131231166;
    /**
     * 2131231167 is unnamed; scroll_indicator_material and the selectable_ name take the two
     * values after it.
     */
    public static final int scroll_indicator_material = 2131231168;
    public static final int selectable_item_background_rounded_corner_with_padding = 2131231169;
    /**
     * The last entries leave 2131231170 to 2131231174 and 2131231176 unnamed; unknown_image at
     * 2131231179 is the largest value in the class.
     */
    public static final int test_level_drawable = 2131231175;
    public static final int tooltip_frame_dark = 2131231177;
    public static final int tooltip_frame_light = 2131231178;
    public static final int unknown_image = 2131231179;

    static {
        // Runs once, when the class is initialized. Reading an inline constant from another class
        // does not trigger this, because that value was copied at compile time; reading any of
        // these six does.
        ic_billingclient_alipay_24dp = 2131230914;
        ic_billingclient_google_play_24dp = 2131230918;
        ic_billingclient_help_24dp = 2131230919;
        ic_billingclient_redeem_24dp = 2131230921;
        ic_billingclient_restore_24 = 2131230923;
        // Six assignments, one per blank final, in declaration order. They keep the class-wide
        // increasing order: renew's inline 2131230922, then restore 2131230923, then unlock
        // 2131230924.
        ic_billingclient_unlock_24 = 2131230924;
    }
}
