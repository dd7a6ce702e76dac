/*
 * Pairs a view with a pending flag and a counter, both starting cleared.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * View 包装类
 */
public final class ViewWrapper {
    public final View view;
    public boolean pending = false;
    public int count = 0;

    public ViewWrapper(WrappableView wrappable) {
        // The cast throws ClassCastException if the wrappable is not a View.
        this.view = (View) wrappable;
    }
}
