package moe.shizuku.redirectstorage;

import android.graphics.Canvas;
import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Edge effects of a list that draws into its padding: the glow stays inside the padding, where the
 * content scrolls, instead of spanning the whole view.
 */
public final class PaddedEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {

    @Override
    protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
        return new EdgeEffect(view.getContext()) {
            @Override
            public boolean draw(Canvas canvas) {
                int save = canvas.save();
                // the list turns the canvas for the bottom edge, so both move inwards
                if (direction == DIRECTION_TOP) {
                    canvas.translate(0, view.getPaddingTop());
                } else if (direction == DIRECTION_BOTTOM) {
                    canvas.translate(0, view.getPaddingBottom());
                }
                boolean more = super.draw(canvas);
                canvas.restoreToCount(save);
                return more;
            }
        };
    }
}
