/*
 * A LinearLayout implementing Checkable whose checked flag is added to its drawable state, so
 * state_checked selectors react to it.
 */
package moe.shizuku.redirectstorage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public final class CheckedLinearLayout extends LinearLayout implements Checkable {
    public boolean checked;

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested to hold the checked state merged in below.
        int[] res = super.onCreateDrawableState(extraSpace + 1);
        if (checked)
            mergeDrawableStates(res, CHECKED_STATE_SET);
        return res;
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Drawable state is refreshed only on an actual change.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }

    public CheckedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
}
