/*
 * Static pass-throughs that read or set the content-change-type bits of an accessibility event,
 * with nothing added.
 */
package moe.shizuku.redirectstorage;

import android.view.accessibility.AccessibilityEvent;

public final class AccessibilityEventCompat
{
    public static int getChangeTypes(final AccessibilityEvent accessibilityEvent) {
        return accessibilityEvent.getContentChangeTypes();
    }
    
    public static void setChangeTypes(final AccessibilityEvent accessibilityEvent, final int n) {
        accessibilityEvent.setContentChangeTypes(n);
    }
}
