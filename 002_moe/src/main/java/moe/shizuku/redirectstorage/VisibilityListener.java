/*
 * Transition listener that, when the transition ends, removes itself, hides one view and makes
 * each view in a list visible. It ignores cancel, pause and resume.
 */
package moe.shizuku.redirectstorage;

import android.transition.Transition;
import android.view.View;

import java.util.ArrayList;

public final class VisibilityListener implements Transition.TransitionListener {
    public final View view;
    public final ArrayList views;

    public VisibilityListener(View view, ArrayList nonExistentViews) {
        this.view = view;
        views = nonExistentViews;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        transition.removeListener(this);
        transition.addListener(this);
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
    }

    @Override
    public final void onTransitionPause(Transition transition) {
    }

    @Override
    public final void onTransitionResume(Transition transition) {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        // Removing itself first means this end handling runs once for the transition it was added
        // to.
        transition.removeListener(this);
        view.setVisibility(View.GONE);
        ArrayList list = views;
        int i = 0;

        // The size is read once at loop start. Each element is cast to View, so an element that is
        // not a View throws ClassCastException.
        for(int j = list.size(); i < j; ++i) {
            ((View)list.get(i)).setVisibility(View.VISIBLE);
        }
    }
}
