/*
 * Property that reads bounds from the holder's drawable and writes them to its wrappedDrawable,
 * then invalidates the view's outline; INSTANCE is the shared singleton, named "bounds".
 */
package moe.shizuku.redirectstorage;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class BoundsProperty extends Property<BoundsHolder, Rect> {

    public static final BoundsProperty INSTANCE = new BoundsProperty();

    @Override
    public final Rect get(BoundsHolder holder) {
        return holder.drawable.getBounds();
    }

    @Override
    public final void set(BoundsHolder holder, Rect rect) {
        holder.drawable.wrappedDrawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
        View view = holder.view;
        view.invalidateOutline();
        // On API levels up to N_MR1 the view is also invalidated so it redraws.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            view.invalidate();
        }
    }

    public BoundsProperty() {
        super(Rect.class, "bounds");
    }
}
