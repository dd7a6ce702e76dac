/*
 * Names integer resource identifiers as int constants. Most are compile-time constants set inline,
 * which callers copy into their own compiled code. Three are blank finals assigned in the static
 * block, so callers read them from this class at run time. All values are distinct and rise in
 * declaration order, and the three static-block values fill three of the gaps in the inline
 * sequence.
 */
package moe.shizuku.redirectstorage;

public final class IntegerIds {
    /**
     * These blank finals must each be assigned exactly once in the static block below, or the
     * class does not compile.
     */
    public static final int material_motion_duration_long_1;
    public static final int app_bar_elevation_anim_duration;
    public static final int mtrl_calendar_year_selector_span;

    /**
     * Values rise with each declaration, and a skipped value, like the one between
     * abc_config_activityShortDur and bottom_sheet_slide_duration, belongs to a static-block
     * constant where one exists.
     */
    public static final int abc_config_activityDefaultDur = 2131361792;

    public static final int abc_config_activityShortDur = 2131361793;

    public static final int bottom_sheet_slide_duration = 2131361795;

    public static final int cancel_button_image_alpha = 2131361796;

    public static final int config_tooltipAnimTime = 2131361799;

    public static final int design_snackbar_text_max_lines = 2131361800;

    public static final int design_tab_indicator_anim_duration_ms = 2131361801;

    public static final int hide_password_duration = 2131361802;

    public static final int m3_btn_anim_delay_ms = 2131361803;

    public static final int m3_btn_anim_duration_ms = 2131361804;

    public static final int m3_card_anim_delay_ms = 2131361805;

    public static final int m3_card_anim_duration_ms = 2131361806;

    public static final int m3_chip_anim_duration = 2131361807;

    /**
     * From here through m3_sys_shape_corner_small_corner_family the values are consecutive, with
     * no gap.
     */
    public static final int m3_sys_motion_duration_extra_long1 = 2131361808;

    public static final int m3_sys_motion_duration_extra_long2 = 2131361809;

    public static final int m3_sys_motion_duration_extra_long3 = 2131361810;

    public static final int m3_sys_motion_duration_extra_long4 = 2131361811;

    public static final int m3_sys_motion_duration_long1 = 2131361812;

    public static final int m3_sys_motion_duration_long2 = 2131361813;

    public static final int m3_sys_motion_duration_long3 = 2131361814;

    public static final int m3_sys_motion_duration_long4 = 2131361815;

    public static final int m3_sys_motion_duration_medium1 = 2131361816;

    public static final int m3_sys_motion_duration_medium2 = 2131361817;

    public static final int m3_sys_motion_duration_medium3 = 2131361818;

    public static final int m3_sys_motion_duration_medium4 = 2131361819;

    public static final int m3_sys_motion_duration_short1 = 2131361820;

    public static final int m3_sys_motion_duration_short2 = 2131361821;

    public static final int m3_sys_motion_duration_short3 = 2131361822;

    public static final int m3_sys_motion_duration_short4 = 2131361823;

    public static final int m3_sys_motion_path = 2131361824;

    public static final int m3_sys_shape_corner_extra_large_corner_family = 2131361825;

    public static final int m3_sys_shape_corner_extra_small_corner_family = 2131361826;

    public static final int m3_sys_shape_corner_full_corner_family = 2131361827;

    public static final int m3_sys_shape_corner_large_corner_family = 2131361828;

    public static final int m3_sys_shape_corner_medium_corner_family = 2131361829;

    public static final int m3_sys_shape_corner_small_corner_family = 2131361830;

    /**
     * The value just below this one belongs to material_motion_duration_long_1, which is set in
     * the static block.
     */
    public static final int material_motion_duration_long_2 = 2131361832;

    public static final int material_motion_duration_medium_1 = 2131361833;

    public static final int material_motion_duration_medium_2 = 2131361834;

    public static final int material_motion_duration_short_1 = 2131361835;

    public static final int material_motion_duration_short_2 = 2131361836;

    public static final int material_motion_path = 2131361837;

    public static final int mtrl_badge_max_character_count = 2131361838;

    public static final int mtrl_btn_anim_delay_ms = 2131361839;

    public static final int mtrl_btn_anim_duration_ms = 2131361840;

    public static final int mtrl_calendar_header_orientation = 2131361841;

    public static final int mtrl_calendar_selection_text_lines = 2131361842;

    /**
     * The value just below this one belongs to mtrl_calendar_year_selector_span, which is assigned
     * in the static block.
     */
    public static final int mtrl_card_anim_delay_ms = 2131361844;

    public static final int mtrl_card_anim_duration_ms = 2131361845;

    public static final int mtrl_chip_anim_duration = 2131361846;

    public static final int mtrl_switch_thumb_motion_duration = 2131361847;

    public static final int mtrl_switch_thumb_post_morphing_duration = 2131361848;

    public static final int mtrl_switch_thumb_pre_morphing_duration = 2131361849;

    public static final int mtrl_switch_thumb_pressed_duration = 2131361850;

    public static final int mtrl_switch_thumb_viewport_center_coordinate = 2131361851;

    public static final int mtrl_switch_thumb_viewport_size = 2131361852;

    public static final int mtrl_switch_track_viewport_height = 2131361853;

    public static final int mtrl_switch_track_viewport_width = 2131361854;

    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361855;

    public static final int mtrl_view_gone = 2131361856;

    public static final int mtrl_view_invisible = 2131361857;

    public static final int mtrl_view_visible = 2131361858;

    /**
     * The last two constants skip several values, and unlike the earlier gaps, no constant in this
     * class fills them.
     */
    public static final int show_password_duration = 2131361865;

    public static final int status_bar_notification_info_maxnum = 2131361867;

    static {
        // Because these are assigned here rather than inline, each use reads the field, and that
        // first read triggers this class's initialization.
        app_bar_elevation_anim_duration = 2131361794;
        material_motion_duration_long_1 = 2131361831;
        mtrl_calendar_year_selector_span = 2131361843;
    }

}
