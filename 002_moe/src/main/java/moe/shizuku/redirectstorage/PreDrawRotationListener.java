/*
 * Before each draw, compares the host button view's rotation with the host's last recorded value.
 * When they differ, it stores the new value and calls updateFromViewRotation. It always returns
 * true, so drawing proceeds.
 */
package moe.shizuku.redirectstorage;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

public final class PreDrawRotationListener implements ViewTreeObserver.OnPreDrawListener {
    @Override
    public final boolean onPreDraw() {
        var host = this.host;
        float rotation = host.view.getRotation();
        if (host.rotation != rotation) {
            host.rotation = rotation;
            host.updateFromViewRotation();
        }

        return true;
    }

    public PreDrawRotationListener(FloatingActionButtonImpl hostA) {
        host = hostA;
    }

    public final FloatingActionButtonImpl host;
}
