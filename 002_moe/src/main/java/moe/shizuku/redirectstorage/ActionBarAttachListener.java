/*
 * Passes an ActionBarContextView and its root window insets to a static helper on that class each
 * time the view is attached to a window; detaching does nothing.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

public final class ActionBarAttachListener implements View.OnAttachStateChangeListener {
    public final ActionBarContextView actionBarView;

    @Override
    public final void onViewAttachedToWindow(View view) {
        ActionBarContextView view1 = this.actionBarView;
        // When no insets are available yet, the helper is skipped.
        if (view1.getRootWindowInsets() != null) {
            ActionBarContextView.没收星星月亮小熊抱枕(view1, view1.getRootWindowInsets());
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        return;
    }

    public ActionBarAttachListener(ActionBarContextView view) {
        super();
        this.actionBarView = view;
    }
}
