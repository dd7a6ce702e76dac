/*
 * Holds fixed integer ids named after notification and compat button dimensions. Most are
 * compile-time constants, which javac copies into every class that reads them, so changing a value
 * needs those callers recompiled. The two large-icon limits are assigned in the static block
 * instead, so they are not constant expressions and are read from this class at run time.
 */
package moe.shizuku.redirectstorage;

public final class NotificationDimens {
    public static final int compat_button_inset_horizontal_material = 2131165300;
    public static final int compat_button_inset_vertical_material = 2131165301;
    public static final int compat_button_padding_horizontal_material = 2131165302;
    public static final int compat_button_padding_vertical_material = 2131165303;
    public static final int compat_control_corner_material = 2131165304;
    /**
     * A blank final, so the static initializer must assign it exactly once.
     */
    public static final int compat_notification_large_icon_max_height;
    public static final int compat_notification_large_icon_max_width;
    public static final int notification_action_icon_size = 2131166004;
    public static final int notification_action_text_size = 2131166005;
    public static final int notification_big_circle_margin = 2131166006;
    public static final int notification_content_margin_start = 2131166007;
    public static final int notification_large_icon_height = 2131166008;
    public static final int notification_large_icon_width = 2131166009;
    public static final int notification_main_column_padding_top = 2131166010;
    public static final int notification_media_narrow_margin = 2131166011;
    public static final int notification_right_icon_size = 2131166012;
    public static final int notification_right_side_padding_top = 2131166013;
    public static final int notification_small_icon_background_padding = 2131166014;
    public static final int notification_small_icon_size_as_large = 2131166015;
    public static final int notification_subtext_size = 2131166016;
    public static final int notification_top_pad = 2131166017;
    public static final int notification_top_pad_large_text = 2131166018;

    static {
        // Reading either of these fields triggers class initialisation if it has not run yet.
        compat_notification_large_icon_max_height = 2131165305;
        compat_notification_large_icon_max_width = 2131165306;
    }
}
