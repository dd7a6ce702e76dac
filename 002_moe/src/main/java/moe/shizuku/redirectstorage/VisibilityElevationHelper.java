package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintHelper that pushes its own visibility and elevation onto the views it references in
 * the parent ConstraintLayout. init enables each kind of syncing only when the matching
 * android:visibility or android:elevation attribute appears in the XML. onAttachedToWindow then
 * applies the helper's current values to the referenced children. The visibility and elevation
 * setters call applyLayoutFeatures after updating the helper itself.
 */
public abstract class VisibilityElevationHelper extends ConstraintHelper {
    public boolean syncElevation;
    public boolean syncVisibility;

    public VisibilityElevationHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onPreLayout(LayoutPass pass, int left, int top) {
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies this helper's visibility and elevation to the referenced views
        if (syncVisibility || syncElevation) {
            ViewParent parent_ = getParent();
            // Outside a ConstraintLayout there is no id-to-view map to resolve references, so
            // nothing is applied.
            if (parent_ == null) return;
            if (!(parent_ instanceof ConstraintLayout)) return;
            ConstraintLayout parent = (ConstraintLayout) parent_;
            int visibility = getVisibility();
            float elevation = getElevation();
            // mIds holds the referenced view ids and mCount how many of them are in use. Ids with
            // no matching child are skipped.
            for (int i = 0; i < mCount; i++) {
                View child = parent.mChildrenByIds.get(mIds[i]);
                if (child == null) {
                    continue;
                }
                if (syncVisibility) {
                    child.setVisibility(visibility);
                }
                // Elevation is added to each child's existing translationZ rather than replacing
                // it, so a child at 2 with helper elevation 4 ends at 6. Zero or negative
                // elevation is not applied.
                if (syncElevation && elevation > 0) {
                    child.setTranslationZ(child.getTranslationZ() + elevation);
                }
            }
        }
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        applyLayoutFeatures();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyLayoutFeatures();
    }


    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);
        // Without attributes, for example when the helper is built in code, both sync flags stay
        // false.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int index = a.getIndex(i);
                // Only the presence of each attribute is recorded here, not its value.
                if (index == R.styleable.ConstraintLayout_Layout_android_visibility) {
                    syncVisibility = true;
                } else if (index == R.styleable.ConstraintLayout_Layout_android_elevation) {
                    syncElevation = true;
                }
            }
        }
    }
}
