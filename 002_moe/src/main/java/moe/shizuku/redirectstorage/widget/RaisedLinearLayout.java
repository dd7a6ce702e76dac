package moe.shizuku.redirectstorage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that lifts itself (elevation) while the content below it is scrolled.
 */
public class RaisedLinearLayout extends LinearLayout {

    public boolean raised;

    public RaisedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRaised(boolean raised) {
        if (this.raised == raised) return;
        this.raised = raised;
        setElevation(raised ? 4 * getResources().getDisplayMetrics().density : 0);
    }
}
