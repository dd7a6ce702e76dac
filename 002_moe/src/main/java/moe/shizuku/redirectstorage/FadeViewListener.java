/*
 * Animation callbacks for a FadeTarget. On start the view becomes visible and its parent View, if
 * any, is asked to reapply window insets. On end the alpha is reset to 1, and the pending action
 * runs once with null before being cleared.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

import java.util.WeakHashMap;

public final class FadeViewListener extends AnimationListenerBase {

    public final FadeTarget parent;

    public FadeViewListener(FadeTarget p) {
        parent = p;
    }

    @Override
    public final void onAnimationEnd() {
        parent.view.setAlpha(1);
        parent.pendingAction.accept(null);
        parent.pendingAction = null;
    }

    @Override
    public final void onAnimationStart() {
        parent.view.setVisibility(View.VISIBLE);
        if (parent.view.getParent() instanceof View) {
            View viewParent = (View) parent.view.getParent();
            WeakHashMap<View, PropertyAnimatorHandle> map = ViewCompatHelper.ANIMATOR_MAP;
            ViewCompatHelper.InsetsApi.requestApplyInsets(viewParent);
        }
    }
}
