/*
 * Holds string resource ids as public static final int fields, read by name wherever a string id
 * is needed. Most fields are constant variables with their value in the declaration. The block
 * after them is declared blank and filled in by the static initializer, which decides how each
 * group is compiled and when the class is initialized. No two fields share a value: the top block
 * rises strictly, and the static-block values fall into the gaps between them.
 */
package moe.shizuku.redirectstorage;

/**
 * The class declares no constructor, so Java supplies a public no-argument one. An instance would
 * carry nothing, because every field is static.
 */
public final class StringResourceIds {

    /**
     * Constant variables like these are copied into each referencing class at compile time. A
     * changed value therefore reaches other classes only when they are recompiled, and reading one
     * never triggers initialization of this class. They can also serve as switch case labels or
     * annotation values.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * From here on the values jump, for example from 2131820570 to 2131820624. A name's value
     * therefore cannot be worked out from its neighbour's and has to be read from its own field.
     */
    public static final int androidx_startup = 2131820624;
    public static final int appbar_scrolling_view_behavior = 2131820658;
    public static final int bottom_sheet_behavior = 2131820679;
    public static final int bottomsheet_action_collapse = 2131820680;
    public static final int bottomsheet_action_expand = 2131820681;
    public static final int bottomsheet_action_expand_halfway = 2131820682;
    public static final int bottomsheet_drag_handle_clicked = 2131820683;
    public static final int bottomsheet_drag_handle_content_description = 2131820684;
    public static final int character_counter_content_description = 2131820703;
    public static final int character_counter_overflowed_content_description = 2131820704;
    public static final int character_counter_pattern = 2131820705;
    public static final int clear_text_end_icon_content_description = 2131820707;
    public static final int copy_toast_msg = 2131820711;
    /**
     * These six dark_theme names take consecutive values, 2131820716 through 2131820721, in the
     * same order as their names.
     */
    public static final int dark_theme = 2131820716;
    public static final int dark_theme_auto_battery = 2131820717;
    public static final int dark_theme_auto_time = 2131820718;
    public static final int dark_theme_follow_system = 2131820719;
    public static final int dark_theme_off = 2131820720;
    public static final int dark_theme_on = 2131820721;
    public static final int error_a11y_label = 2131820929;
    public static final int error_icon_content_description = 2131820930;
    public static final int exposed_dropdown_menu_content_description = 2131820938;
    public static final int fab_transformation_scrim_behavior = 2131820939;
    public static final int fab_transformation_sheet_behavior = 2131820940;
    public static final int fallback_menu_item_copy_link = 2131820941;
    public static final int fallback_menu_item_open_in_browser = 2131820942;
    public static final int fallback_menu_item_share_link = 2131820943;
    public static final int follow_system = 2131821001;
    public static final int hide_bottom_view_on_scroll_behavior = 2131821015;
    public static final int icon_content_description = 2131821025;
    public static final int item_view_role_description = 2131821035;
    /**
     * These eleven easing names run consecutively from 2131821069 to 2131821079. Like the rest of
     * the top block, their values rise together with their names.
     */
    public static final int m3_sys_motion_easing_emphasized = 2131821069;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131821070;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131821071;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131821072;
    public static final int m3_sys_motion_easing_legacy = 2131821073;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131821074;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131821075;
    public static final int m3_sys_motion_easing_linear = 2131821076;
    public static final int m3_sys_motion_easing_standard = 2131821077;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131821078;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131821079;
    /**
     * This group has holes in its numbering: 2131821097 and 2131821109 belong to no field here. So
     * even within a group, counting lines does not give a name's value.
     */
    public static final int material_clock_display_divider = 2131821095;
    public static final int material_clock_toggle_content_description = 2131821096;
    public static final int material_hour_selection = 2131821098;
    public static final int material_hour_suffix = 2131821099;
    public static final int material_minute_selection = 2131821100;
    public static final int material_minute_suffix = 2131821101;
    public static final int material_motion_easing_accelerated = 2131821102;
    public static final int material_motion_easing_decelerated = 2131821103;
    public static final int material_motion_easing_emphasized = 2131821104;
    public static final int material_motion_easing_linear = 2131821105;
    public static final int material_motion_easing_standard = 2131821106;
    public static final int material_slider_range_end = 2131821107;
    public static final int material_slider_range_start = 2131821108;
    public static final int material_timepicker_am = 2131821110;
    public static final int material_timepicker_clock_mode_description = 2131821111;
    public static final int material_timepicker_hour = 2131821112;
    public static final int material_timepicker_minute = 2131821113;
    public static final int material_timepicker_pm = 2131821114;
    public static final int material_timepicker_select_time = 2131821115;
    public static final int material_timepicker_text_input_mode_description = 2131821116;
    /**
     * The values rise through this group, but some numbers are skipped, for example 2131821164
     * between mtrl_picker_a11y_prev_month and mtrl_picker_announce_current_selection. Every value
     * in the block stays unique.
     */
    public static final int mtrl_badge_numberless_content_description = 2131821147;
    public static final int mtrl_checkbox_button_icon_path_checked = 2131821148;
    public static final int mtrl_checkbox_button_icon_path_group_name = 2131821149;
    public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131821150;
    public static final int mtrl_checkbox_button_icon_path_name = 2131821151;
    public static final int mtrl_checkbox_button_path_checked = 2131821152;
    public static final int mtrl_checkbox_button_path_group_name = 2131821153;
    public static final int mtrl_checkbox_button_path_name = 2131821154;
    public static final int mtrl_checkbox_button_path_unchecked = 2131821155;
    public static final int mtrl_checkbox_state_description_checked = 2131821156;
    public static final int mtrl_checkbox_state_description_indeterminate = 2131821157;
    public static final int mtrl_checkbox_state_description_unchecked = 2131821158;
    public static final int mtrl_chip_close_icon_content_description = 2131821159;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131821160;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131821161;
    public static final int mtrl_picker_a11y_next_month = 2131821162;
    public static final int mtrl_picker_a11y_prev_month = 2131821163;
    public static final int mtrl_picker_announce_current_selection = 2131821165;
    public static final int mtrl_picker_cancel = 2131821167;
    public static final int mtrl_picker_confirm = 2131821168;
    public static final int mtrl_picker_date_header_selected = 2131821169;
    public static final int mtrl_picker_date_header_title = 2131821170;
    public static final int mtrl_picker_date_header_unselected = 2131821171;
    public static final int mtrl_picker_day_of_week_column_header = 2131821172;
    public static final int mtrl_picker_invalid_format = 2131821174;
    public static final int mtrl_picker_invalid_format_example = 2131821175;
    public static final int mtrl_picker_invalid_format_use = 2131821176;
    public static final int mtrl_picker_invalid_range = 2131821177;
    public static final int mtrl_picker_navigate_to_year_description = 2131821179;
    public static final int mtrl_picker_out_of_range = 2131821180;
    public static final int mtrl_picker_range_header_only_end_selected = 2131821181;
    public static final int mtrl_picker_range_header_only_start_selected = 2131821182;
    public static final int mtrl_picker_range_header_selected = 2131821183;
    public static final int mtrl_picker_range_header_title = 2131821184;
    public static final int mtrl_picker_range_header_unselected = 2131821185;
    public static final int mtrl_picker_save = 2131821186;
    public static final int mtrl_picker_text_input_date_hint = 2131821188;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131821189;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131821190;
    public static final int mtrl_picker_text_input_day_abbr = 2131821191;
    public static final int mtrl_picker_text_input_month_abbr = 2131821192;
    public static final int mtrl_picker_text_input_year_abbr = 2131821193;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821195;
    public static final int mtrl_picker_toggle_to_day_selection = 2131821196;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131821197;
    public static final int mtrl_picker_toggle_to_year_selection = 2131821198;
    public static final int mtrl_switch_thumb_group_name = 2131821199;
    public static final int mtrl_switch_thumb_path_checked = 2131821200;
    public static final int mtrl_switch_thumb_path_morphing = 2131821201;
    public static final int mtrl_switch_thumb_path_name = 2131821202;
    public static final int mtrl_switch_thumb_path_pressed = 2131821203;
    public static final int mtrl_switch_thumb_path_unchecked = 2131821204;
    public static final int mtrl_switch_track_decoration_path = 2131821205;
    public static final int mtrl_switch_track_path = 2131821206;
    public static final int mtrl_timepicker_cancel = 2131821207;
    public static final int mtrl_timepicker_confirm = 2131821208;
    /**
     * These two values leave room for static-block ids: my_purchase is 2131821215 and
     * my_purchase_change_plan is 2131821216, both just below my_purchase_copy_token at 2131821217.
     * my_purchase_expire_date then follows at 2131821218.
     */
    public static final int my_purchase_copy_token = 2131821217;
    public static final int my_purchase_lifetime = 2131821220;
    public static final int password_toggle_content_description = 2131821298;
    public static final int path_password_eye = 2131821299;
    public static final int path_password_eye_mask_strike_through = 2131821300;
    public static final int path_password_eye_mask_visible = 2131821301;
    public static final int path_password_strike_through = 2131821302;
    public static final int restore_purchase = 2131821358;
    public static final int search_menu_title = 2131821397;
    public static final int status_bar_notification_info_overflow = 2131821514;
    public static final int unable_to_load_help_message = 2131821592;
    /**
     * 2131821593 is the largest value in the class. It is about 15.7 million below
     * Integer.MAX_VALUE, so every id is positive and fits in an int.
     */
    public static final int unable_to_load_help_title = 2131821593;
    /**
     * These are blank finals: each must be assigned exactly once in the static block, or
     * compilation fails. Because they are not constant variables, they cannot be switch case
     * labels or annotation values. Other classes read them at run time, and the first such read
     * initializes this class, which runs the static block.
     */
    public static final int billing_method_alipay;
    public static final int billing_method_redeem;
    public static final int billing_method_google_play;
    public static final int billingclient_unlock_title;
    public static final int change_plan_to_lifetime_tip;
    public static final int dialog_network_cert_error_message;
    public static final int dialog_network_not_available_message;
    public static final int my_purchase;
    public static final int my_purchase_change_plan;
    public static final int my_purchase_expire_date;
    public static final int my_purchase_expired;
    public static final int my_purchase_manage_on_play;
    public static final int my_purchase_start_date;
    public static final int my_purchase_renew;
    public static final int notification_channel_purchase_issue;
    public static final int purchase_seasonal_plan;
    public static final int purchase_monthly_plan;
    public static final int purchase_annual_plan;
    public static final int purchase_lifetime_plan;
    public static final int purchase_not_verified;
    public static final int restore_purchase_successful;
    public static final int restore_purchase_please_wait;
    public static final int toast_copied_to_clipboard_with_text;
    public static final int toast_copied_to_clipboard_failed;

    // These ids are assigned at class initialization rather than as compile-time constants.
    static {
        // Each assignment stands alone, so their order has no effect. For instance,
        // billing_method_redeem is assigned 2131820674 before billing_method_google_play gets
        // 2131820673.
        billing_method_alipay = 2131820672;
        billing_method_redeem = 2131820674;
        billing_method_google_play = 2131820673;
        billingclient_unlock_title = 2131820675;
        change_plan_to_lifetime_tip = 2131820698;
        dialog_network_cert_error_message = 2131820864;
        dialog_network_not_available_message = 2131820865;
        // Sorted by value, these ids follow the alphabetical order of their names rather than the
        // declaration order. my_purchase_renew gets 2131821222, one below my_purchase_start_date
        // at 2131821223, even though start_date is declared first.
        my_purchase = 2131821215;
        my_purchase_change_plan = 2131821216;
        my_purchase_expire_date = 2131821218;
        my_purchase_expired = 2131821219;
        my_purchase_manage_on_play = 2131821221;
        my_purchase_start_date = 2131821223;
        my_purchase_renew = 2131821222;
        notification_channel_purchase_issue = 2131821235;
        // The plan ids run annual 2131821324, lifetime 2131821325, monthly 2131821326 and seasonal
        // 2131821329, which is name order. purchase_not_verified takes 2131821327, and 2131821328
        // is used by no field here.
        purchase_seasonal_plan = 2131821329;
        purchase_monthly_plan = 2131821326;
        purchase_annual_plan = 2131821324;
        purchase_lifetime_plan = 2131821325;
        purchase_not_verified = 2131821327;
        // restore_purchase_please_wait (2131821359) and restore_purchase_successful (2131821360)
        // sit just after the top-block restore_purchase at 2131821358.
        restore_purchase_successful = 2131821360;
        restore_purchase_please_wait = 2131821359;
        // The two toast ids are again in name order: failed is 2131821560 and with_text is
        // 2131821561. Both lie between status_bar_notification_info_overflow and
        // unable_to_load_help_message.
        toast_copied_to_clipboard_with_text = 2131821561;
        toast_copied_to_clipboard_failed = 2131821560;
    }
}
