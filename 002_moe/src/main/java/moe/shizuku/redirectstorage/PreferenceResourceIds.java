/*
 * Aliases for view ids used by preference layouts: the icon frame, the detail and header panes,
 * the sliding pane layout, the seekbar and its value label, the spinner and the switch widget.
 */
package moe.shizuku.redirectstorage;

public final class PreferenceResourceIds {
    public static final int icon_frame = R.id.icon_frame;
    public static final int preferences_detail = R.id.preferences_detail;
    public static final int preferences_header = R.id.preferences_header;
    public static final int preferences_sliding_pane_layout =
            R.id.preferences_sliding_pane_layout;
    public static final int seekbar = R.id.seekbar;
    public static final int seekbar_value = R.id.seekbar_value;
    public static final int spinner = R.id.spinner;
    public static final int switchWidget = R.id.switchWidget;
}
