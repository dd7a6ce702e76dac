/*
 * An ImageButton set up as a round floating action button. It clips to an oval outline, raises its
 * elevation through a state-list animator, rests at a set elevation, and draws the theme's
 * selectableItemBackground as a foreground. The one- and two-argument constructors chain to the
 * three-argument one, so every inflation path gets this setup.
 */
package moe.shizuku.redirectstorage.widget;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;

import moe.shizuku.redirectstorage.R;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The outline sets both the shadow shape and the clip area, since clipToOutline is on.
        setOutlineProvider(new OvalOutlineProvider());
        setClipToOutline(true);
        setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.animator.fab_state_list_animator));
        setElevation(getResources().getDimension(R.dimen.fab_resting_elevation));

        // Reads the theme's selectableItemBackground drawable as a pressed-state foreground; the
        // TypedArray is recycled once the drawable has been read.
        TypedArray typedAttr = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setForeground(typedAttr.getDrawable(0));
        typedAttr.recycle();

        setScaleType(ScaleType.CENTER);
        setClickable(true);
        setFocusable(true);
    }

    private static class OvalOutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {
            // The oval fills the view's bounds, so a non-square button is clipped to an ellipse,
            // not a circle.
            outline.setOval(0, 0, view.getWidth(), view.getHeight());
        }
    }
}
