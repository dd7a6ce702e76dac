/*
 * Holds fixed integer style resource ids for a coordinator layout widget, notification text
 * appearances, and the notification action container and action text widgets, for use wherever a
 * style id is expected.
 */
package moe.shizuku.redirectstorage;

public final class CompatStyleIds {
    public static final int Widget_Support_CoordinatorLayout = 2131887362;
    public static final int TextAppearance_Compat_Notification = 2131886631;
    public static final int TextAppearance_Compat_Notification_Info = 2131886632;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886633;
    public static final int TextAppearance_Compat_Notification_Time = 2131886634;
    public static final int TextAppearance_Compat_Notification_Title = 2131886635;
    public static final int Widget_Compat_NotificationActionContainer = 2131887047;
    public static final int Widget_Compat_NotificationActionText = 2131887048;
}
