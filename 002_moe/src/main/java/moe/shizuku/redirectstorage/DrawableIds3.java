/*
 * Holds int IDs of drawable resources, one public static final field per name, with values rising
 * as the names run alphabetically; each trailing note gives the same value in hex, e.g. 2131230765
 * is 0x7f08002d. Fields with an inline value are compile-time constants that javac copies into
 * every class reading them, so a change here reaches such a class only once it is recompiled. The
 * five afs_ fields without an inline value are assigned in the static block and are loaded from
 * this class at run time.
 */
package moe.shizuku.redirectstorage;

/**
 * Reading a constant field does not initialize this class; the first read of a field set in the
 * static block does, and that block then runs once.
 */
public final class DrawableIds3 {
    
    /**
     * First of 79 abc_ fields whose values run without gaps from 2131230765 to 2131230843, one per
     * line in name order.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230765;         // 0x7f08002d

    public static final int abc_action_bar_item_background_material = 2131230766; // 0x7f08002e

    public static final int abc_btn_borderless_material = 2131230767;          // 0x7f08002f

    public static final int abc_btn_check_material = 2131230768;               // 0x7f080030

    public static final int abc_btn_check_material_anim = 2131230769;          // 0x7f080031

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230770;         // 0x7f080032

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230771;         // 0x7f080033

    public static final int abc_btn_colored_material = 2131230772;             // 0x7f080034

    public static final int abc_btn_default_mtrl_shape = 2131230773;           // 0x7f080035

    public static final int abc_btn_radio_material = 2131230774;               // 0x7f080036

    public static final int abc_btn_radio_material_anim = 2131230775;          // 0x7f080037

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230776;         // 0x7f080038

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230777;         // 0x7f080039

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230778;      // 0x7f08003a

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230779;      // 0x7f08003b

    public static final int abc_cab_background_internal_bg = 2131230780;       // 0x7f08003c

    public static final int abc_cab_background_top_material = 2131230781;      // 0x7f08003d

    public static final int abc_cab_background_top_mtrl_alpha = 2131230782;    // 0x7f08003e

    public static final int abc_control_background_material = 2131230783;      // 0x7f08003f

    public static final int abc_dialog_material_background = 2131230784;       // 0x7f080040

    /**
     * The run steps by one per field, so abc_edit_text_material, the 21st entry, is 2131230765 +
     * 20 = 2131230785.
     */
    public static final int abc_edit_text_material = 2131230785;               // 0x7f080041

    public static final int abc_ic_ab_back_material = 2131230786;              // 0x7f080042

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230787;   // 0x7f080043

    public static final int abc_ic_clear_material = 2131230788;                // 0x7f080044

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230789;  // 0x7f080045

    public static final int abc_ic_go_search_api_material = 2131230790;        // 0x7f080046

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230791;       // 0x7f080047

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230792;           // 0x7f080048

    public static final int abc_ic_menu_overflow_material = 2131230793;        // 0x7f080049

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230794;      // 0x7f08004a

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230795;     // 0x7f08004b

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230796;         // 0x7f08004c

    public static final int abc_ic_search_api_material = 2131230797;           // 0x7f08004d

    public static final int abc_ic_voice_search_api_material = 2131230798;     // 0x7f08004e

    public static final int abc_item_background_holo_dark = 2131230799;        // 0x7f08004f

    public static final int abc_item_background_holo_light = 2131230800;       // 0x7f080050

    public static final int abc_list_divider_material = 2131230801;            // 0x7f080051

    public static final int abc_list_divider_mtrl_alpha = 2131230802;          // 0x7f080052

    public static final int abc_list_focused_holo = 2131230803;                // 0x7f080053

    public static final int abc_list_longpressed_holo = 2131230804;            // 0x7f080054

    public static final int abc_list_pressed_holo_dark = 2131230805;           // 0x7f080055

    public static final int abc_list_pressed_holo_light = 2131230806;          // 0x7f080056

    /**
     * The longest names follow the same step: this 43rd entry is 2131230765 + 42 = 2131230807.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230807; // 0x7f080057

    public static final int abc_list_selector_background_transition_holo_light = 2131230808; // 0x7f080058

    public static final int abc_list_selector_disabled_holo_dark = 2131230809; // 0x7f080059

    public static final int abc_list_selector_disabled_holo_light = 2131230810; // 0x7f08005a

    public static final int abc_list_selector_holo_dark = 2131230811;          // 0x7f08005b

    public static final int abc_list_selector_holo_light = 2131230812;         // 0x7f08005c

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230813;     // 0x7f08005d

    public static final int abc_popup_background_mtrl_mult = 2131230814;       // 0x7f08005e

    public static final int abc_ratingbar_indicator_material = 2131230815;     // 0x7f08005f

    public static final int abc_ratingbar_material = 2131230816;               // 0x7f080060

    public static final int abc_ratingbar_small_material = 2131230817;         // 0x7f080061

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230818;  // 0x7f080062

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230819; // 0x7f080063

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230820; // 0x7f080064

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230821;      // 0x7f080065

    public static final int abc_scrubber_track_mtrl_alpha = 2131230822;        // 0x7f080066

    public static final int abc_seekbar_thumb_material = 2131230823;           // 0x7f080067

    public static final int abc_seekbar_tick_mark_material = 2131230824;       // 0x7f080068

    public static final int abc_seekbar_track_material = 2131230825;           // 0x7f080069

    public static final int abc_spinner_mtrl_am_alpha = 2131230826;            // 0x7f08006a

    public static final int abc_spinner_textfield_background_material = 2131230827; // 0x7f08006b

    public static final int abc_star_black_48dp = 2131230828;                  // 0x7f08006c

    public static final int abc_star_half_black_48dp = 2131230829;             // 0x7f08006d

    /**
     * The 66th abc_ entry, so 2131230765 + 65 = 2131230830.
     */
    public static final int abc_switch_thumb_material = 2131230830;            // 0x7f08006e

    public static final int abc_switch_track_mtrl_alpha = 2131230831;          // 0x7f08006f

    public static final int abc_tab_indicator_material = 2131230832;           // 0x7f080070

    public static final int abc_tab_indicator_mtrl_alpha = 2131230833;         // 0x7f080071

    public static final int abc_text_cursor_material = 2131230834;             // 0x7f080072

    public static final int abc_text_select_handle_left_mtrl = 2131230835;     // 0x7f080073

    public static final int abc_text_select_handle_middle_mtrl = 2131230836;   // 0x7f080074

    public static final int abc_text_select_handle_right_mtrl = 2131230837;    // 0x7f080075

    public static final int abc_textfield_activated_mtrl_alpha = 2131230838;   // 0x7f080076

    public static final int abc_textfield_default_mtrl_alpha = 2131230839;     // 0x7f080077

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230840; // 0x7f080078

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230841; // 0x7f080079

    public static final int abc_textfield_search_material = 2131230842;        // 0x7f08007a

    /**
     * Last abc_ field; the next value in this class is 2131230845 for afs_md2_thumb, so no field
     * here holds 2131230844.
     */
    public static final int abc_vector_test = 2131230843;                      // 0x7f08007b

    /**
     * No inline value: the static block assigns 2131230845, so this is not a constant expression,
     * cannot serve as a switch case label, and is read from this class when used.
     */
    public static final int afs_md2_thumb;                                     // 0x7f08007d

    public static final int afs_md2_track;                                     // 0x7f08007e

    public static final int afs_popup_background;                              // 0x7f08007f

    public static final int afs_thumb;                                         // 0x7f080080

    /**
     * Unlike its afs_ neighbours it keeps an inline value, 2131230849, which sits between
     * afs_thumb at 2131230848 and afs_track at 2131230850, so it stays a compile-time constant.
     */
    public static final int afs_thumb_stateful = 2131230849;                   // 0x7f080081

    public static final int afs_track;                                         // 0x7f080082

    /**
     * The btn_ fields hold 2131230855 to 2131230864; no field here holds 2131230859 or 2131230860,
     * which splits the four checkbox values from the four radio values.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230855;            // 0x7f080087

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230856; // 0x7f080088

    public static final int btn_checkbox_unchecked_mtrl = 2131230857;          // 0x7f080089

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230858; // 0x7f08008a

    /**
     * The radio group begins at 2131230861, three above the last checkbox value, 2131230858.
     */
    public static final int btn_radio_off_mtrl = 2131230861;                   // 0x7f08008d

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230862;   // 0x7f08008e

    public static final int btn_radio_on_mtrl = 2131230863;                    // 0x7f08008f

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230864;   // 0x7f080090

    /**
     * Values jump by 291 here, from 2131230864 to 2131231155, and the 12 notification and
     * notify_panel fields then run without gaps to 2131231166.
     */
    public static final int notification_action_background = 2131231155;       // 0x7f0801b3

    public static final int notification_bg = 2131231156;                      // 0x7f0801b4

    public static final int notification_bg_low = 2131231157;                  // 0x7f0801b5

    public static final int notification_bg_low_normal = 2131231158;           // 0x7f0801b6

    public static final int notification_bg_low_pressed = 2131231159;          // 0x7f0801b7

    /**
     * Sixth of those twelve, so 2131231155 + 5 = 2131231160.
     */
    public static final int notification_bg_normal = 2131231160;               // 0x7f0801b8

    public static final int notification_bg_normal_pressed = 2131231161;       // 0x7f0801b9

    public static final int notification_icon_background = 2131231162;         // 0x7f0801ba

    public static final int notification_template_icon_bg = 2131231163;        // 0x7f0801bb

    public static final int notification_template_icon_low_bg = 2131231164;    // 0x7f0801bc

    public static final int notification_tile_bg = 2131231165;                 // 0x7f0801bd

    public static final int notify_panel_notification_icon_bg = 2131231166;    // 0x7f0801be

    /**
     * Nine above notify_panel_notification_icon_bg's 2131231166.
     */
    public static final int test_level_drawable = 2131231175;                  // 0x7f0801c7

    /**
     * The two tooltip frames take 2131231177 and 2131231178; no field here holds 2131231176, which
     * falls between test_level_drawable and them.
     */
    public static final int tooltip_frame_dark = 2131231177;                   // 0x7f0801c9

    /**
     * Highest value in the class.
     */
    public static final int tooltip_frame_light = 2131231178;                  // 0x7f0801ca

    static {
        // Each of these blank finals must be assigned exactly once in this block; dropping or
        // repeating a line is a compile error. 2131230845 is the 0x7f08007d noted at the
        // declaration.
        afs_md2_thumb = 2131230845;
        afs_md2_track = 2131230846;
        afs_popup_background = 2131230847;
        afs_thumb = 2131230848;
        // Takes 2131230850, stepping over 2131230849, which afs_thumb_stateful holds inline.
        afs_track = 2131230850;
    }
}
