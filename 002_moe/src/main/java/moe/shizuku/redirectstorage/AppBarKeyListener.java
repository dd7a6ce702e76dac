/*
 * Passes key events that no view consumed to a static AppBarLayout behavior helper, together with
 * the stored view and layout.
 */
package moe.shizuku.redirectstorage;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarKeyListener implements View.OnUnhandledKeyEventListener {

    public final AppBarLayout.BaseBehavior behavior;
    public final View view;
    public final AppBarLayout layout;

    public AppBarKeyListener(AppBarLayout.BaseBehavior behavior, View view, AppBarLayout layout) {
        this.behavior = behavior;
        this.view = view;
        this.layout = layout;
    }

    @Override
    public final boolean onUnhandledKeyEvent(View rootView, KeyEvent event) {
        // This only null-checks the behavior, because the helper it calls is static.
        behavior.getClass();
        AppBarLayout.BaseBehavior.嘟嘟噜(event, view, layout);
        // Returning false leaves the event unconsumed.
        return false;
    }
}
