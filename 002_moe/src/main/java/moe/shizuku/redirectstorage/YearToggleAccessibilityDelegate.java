/*
 * Accessibility delegate for a date picker's toggle. The original delegate fills the node first,
 * and then the content description is replaced.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.datepicker.c;

/**
 * Sets the content description of the toggle to announce whether it switches to year or day selection.
 */
public final class YearToggleAccessibilityDelegate extends AccessibilityDelegateCompat {

  public final c calendar;

  public YearToggleAccessibilityDelegate(c calendar) {
    this.calendar = calendar;
  }

  @Override
  public final void onInitializeAccessibilityNodeInfo(
      final View host, AccessibilityNodeInfoCompat info) {
    AccessibilityNodeInfo nodeInfo = info.nodeInfo;
    originalDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
    String announcement;
    // While calendar.n is visible, the year-selection string is used, and otherwise the
    // day-selection string. The description is chosen again every time node info is initialized.
    if (calendar.n.getVisibility() == View.VISIBLE) {
      announcement = calendar.getString(MaterialStringResourceIds.mtrl_picker_toggle_to_year_selection);
    } else {
      announcement = calendar.getString(MaterialStringResourceIds.mtrl_picker_toggle_to_day_selection);
    }

    info.setContentDescription(announcement);
  }
}
