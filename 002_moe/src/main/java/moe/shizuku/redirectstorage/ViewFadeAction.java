/*
 * Transition action that makes its view fully opaque and then passes itself to the visitor.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public final class ViewFadeAction extends TransitionAction
{
    public final View view;

    public ViewFadeAction(final View view) {
        this.view = view;
    }
    
    @Override
    public final void accept(final TransitionVisitor transitionVisitor) {
        // Alpha is set first, so the visitor always sees the view at full opacity.
        FadeAnimations.animator.setAlpha(this.view, 1.0f);
        transitionVisitor.visit(this);
    }
}
