/*
 * Inflation hook that, for every inflated Toolbar, sets the start content inset used with a
 * navigation button to the abc_action_bar_content_inset_with_nav dimension. Other views are left
 * unchanged.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarInsetInflater implements ViewInflateHooks.ViewInflateListener {
    public static final ToolbarInsetInflater INSTANCE = new ToolbarInsetInflater();

    @Override
    public final void onViewInflated(View view, Context context, AttributeSet attributeSet) {
        if (view instanceof Toolbar) {
            ((Toolbar) view).setContentInsetStartWithNavigation(
                    context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_content_inset_with_nav));
        }
    }
}
