/*
 * Configures a RecyclerView in three independent ways: toggling a layout-change listener kept in a
 * view tag together with the edge-effect factory on older platforms, attaching a fast scroller
 * with chosen track and thumb drawables, and adding a spacing decoration whose sizes are converted
 * from a given unit to pixels. Each method acts only on the RecyclerView passed in.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.math.MathKt;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;
import me.zhanghai.android.fastscroll.PopupStyles;

public final class RecyclerViewUtils {

    public static final void setOverScrollIfContentScrolls(RecyclerView view, boolean enable, boolean fading) {

        // Enabling adds a listener and stores it under the tag, overwriting any earlier one;
        // disabling finds the listener through that tag, so only the one last stored is removed.
        if (enable) {
            final ContentScrollLayoutListener listener = new ContentScrollLayoutListener();
            view.addOnLayoutChangeListener(listener);
            view.setTag(R.id.tag_rikka_recyclerView_OverScrollIfContentScrollsListener, listener);
        } else {
            final int tagKey = R.id.tag_rikka_recyclerView_OverScrollIfContentScrollsListener;
            final Object tag = view.getTag(tagKey);
            ContentScrollLayoutListener listener;
            // With no tag, or a tag of another type, nothing is removed.
            if (tag instanceof ContentScrollLayoutListener) {
                listener = (ContentScrollLayoutListener) tag;
            } else {
                listener = null;
            }
            if (listener != null) {
                view.removeOnLayoutChangeListener(listener);
                view.setTag(tagKey, null);
            }
        }


        // Runs below API 31, except on API 30 preview builds where PREVIEW_SDK_INT is above 0: an
        // API 30 release with preview 0 applies it, while an API 30 preview 1 or API 31 skips it.
        if (Build.VERSION.SDK_INT < 31 && (Build.VERSION.SDK_INT != 30 || Build.VERSION.PREVIEW_SDK_INT <= 0)) {
            // The padded factory is used only with fading on and clipToPadding off; otherwise the
            // default factory is set, replacing any earlier custom one.
            view.setEdgeEffectFactory((fading && !view.getClipToPadding()) ? new PaddedEdgeEffectFactory() : new RecyclerView.EdgeEffectFactory());
        }
    }

    public static final void setupFastScroller(View view, RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        AppCompatResources.getDrawable(context, R.drawable.afs_track);
        AppCompatResources.getDrawable(context, R.drawable.afs_thumb);
        Context context2 = recyclerView.getContext();
        Drawable drawable3 = AppCompatResources.getDrawable(context2, R.drawable.afs_md2_track);
        Drawable drawable4 = AppCompatResources.getDrawable(context2, R.drawable.afs_md2_thumb);
        // The scroller takes the md2 track and thumb, both loaded from the RecyclerView's context,
        // and the default popup style.
        new FastScrollerBuilder(recyclerView).setTrackDrawable(drawable3).setThumbDrawable(drawable4)
                .setPopupStyle(PopupStyles.DEFAULT).build();
    }

    /**
     * Each flag bit zeroes one input: 0x1 horizontal, 0x4 horizontal2, 0x8 vertical, and 0x10
     * turns unit into 0, which TypedValue treats as pixels.
     */
    public static void addPaddingDecoration (
            RecyclerView recyclerview, float horizontal, float horizontal2, float vertical, int unit, final int flag) {
        float n = horizontal;
        float n2 = horizontal2;
        float n3 = vertical;
        if ((flag & 0x1) != 0x0) {
            n = 0.0f;
        }
        if ((flag & 0x4) != 0x0) {
            n2 = 0.0f;
        }
        if ((flag & 0x8) != 0x0) {
            n3 = 0.0f;
        }
        if ((flag & 0x10) != 0x0) {
            unit = 0;
        }

        final DisplayMetrics displayMetrics = recyclerview.getContext().getResources().getDisplayMetrics();
        // Each size goes through applyDimension and is rounded to an int, and the second argument
        // is always 0. With COMPLEX_UNIT_DIP and density 2.0, a horizontal of 8 gives 16 px; with
        // flag 0x10 it stays 8 px.
        recyclerview.addItemDecoration(new SpacingItemDecoration(MathKt.roundToInt(TypedValue.applyDimension(unit, n, displayMetrics)), MathKt.roundToInt(TypedValue.applyDimension(unit, 0.0f, displayMetrics)), MathKt.roundToInt(TypedValue.applyDimension(unit, n2, displayMetrics)), MathKt.roundToInt(TypedValue.applyDimension(unit, n3, displayMetrics))));
    }
}
