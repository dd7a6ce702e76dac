/*
 * Holds a LinearLayout and a TextView in two final fields, which the constructor sets once and
 * nothing changes afterwards.
 */
package moe.shizuku.redirectstorage;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class LayoutViewPair {
    public final LinearLayout layout;
    public final TextView textView;

    public LayoutViewPair(LinearLayout linearLayout, TextView textView) {
        this.layout = linearLayout;
        this.textView = textView;
    }
}
