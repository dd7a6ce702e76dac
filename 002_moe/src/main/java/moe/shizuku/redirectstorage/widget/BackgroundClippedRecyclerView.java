/*
 * A RecyclerView that clips its drawing, background included, to the outline that a
 * ClipOutlineProvider builds for this view.
 */
package moe.shizuku.redirectstorage.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import moe.shizuku.redirectstorage.ClipOutlineProvider;

public final class BackgroundClippedRecyclerView extends RecyclerView {
    public BackgroundClippedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setClipToOutline(true);
        setOutlineProvider(new ClipOutlineProvider(this));
    }
}
