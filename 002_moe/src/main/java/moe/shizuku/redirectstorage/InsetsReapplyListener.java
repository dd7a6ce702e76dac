/*
 * A one-shot attach listener: on the first attach it unregisters itself and asks the view to apply
 * window insets again.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public final class InsetsReapplyListener implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        view.requestApplyInsets();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {

    }
}
