/*
 * Holds the views of one preference item row, taken in constructor order: root layout, title,
 * icon, summary, detail, badge, footer.
 */
package moe.shizuku.redirectstorage;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PreferenceItemViews {
  public final TextView badgeView;
  public final TextView detailView;
  public final ImageView iconView;
  public final LinearLayout rootLayout;
  public final TextView titleView;
  public final TextView summaryView;
  public final TextView footerView;

  public PreferenceItemViews(LinearLayout linearLayout, TextView view, ImageView view2,
      TextView view3, TextView view4, TextView view5,
      TextView view6) {
    // Parameter order differs from field declaration order, so callers must pass views in the
    // order mapped here.
    rootLayout = linearLayout;
    titleView = view;
    iconView = view2;
    summaryView = view3;
    detailView = view4;
    badgeView = view5;
    footerView = view6;
  }
}
