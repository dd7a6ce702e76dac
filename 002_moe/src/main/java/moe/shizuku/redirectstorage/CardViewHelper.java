/*
 * Supplies helpers shared across the app: it maps collections into lists and hands out empty
 * insertion-ordered maps, and it builds or reuses a view model's coroutine scope. It also sizes
 * card padding and updates card corner state. The padding path starts in setRadius, which updates
 * the background drawable's stored state only when a value changed and then always calls
 * updatePadding. updatePadding reads that same drawable's padding and corner radius, so it depends
 * on setRadius having stored them first.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.cardview.widget.CardView;
import androidx.cardview.widget.CardView$a;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressLint("StaticFieldLeak")
public final class CardViewHelper implements ValueSupplier2 {

    public static final BracketedValue UNDECIDED = new BracketedValue("NO_DECISION");
    public static final int[] cardColorAttrs = {
        R.attr.cardBackgroundColor, R.attr.colorSurface, R.attr.cardStroke, R.attr.colorOutline
    };
    public static final boolean[] flags = new boolean[3];

    /**
     * Applies the mapper to each element in iteration order, so the result has the same size and
     * order as the input; an empty collection gives an empty list.
     */
    public static ArrayList mapList(Collection collection, Mapper o) {
        var arrayList = new ArrayList();
        for (Object item : collection) {
            arrayList.add(o.apply(item));
        }
        return arrayList;
    }

    // Reuses the scope stored under the job key, or creates and stores a new one.
    public static final CoroutineScopeLike getViewModelScope(BaseViewModel viewModel) {
        // When the map is null no lookup is done and a new scope is built; otherwise the read is
        // synchronized on the map itself.
        HashMap map = viewModel.values;
        Object tag;
        if (map == null) {
            tag = null;
        } else {
            synchronized (map) {
                tag = viewModel.values.get("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY");
            }
        }
        CoroutineScopeLike scope = (CoroutineScopeLike) tag;
        if (scope != null) {
            return scope;
        }
        // A new scope combines a supervisor job with the main dispatcher's immediate variant and
        // is stored under the same key through getOrPut, whose result is returned.
        JobHandle job = JobFactory.supervisorJob();
        DispatcherBase defaultDispatcher = DispatcherHolder.dispatcher;
        CoroutineContextBase context = CoroutineContextBase.Defaults.plus(job, MainDispatcherHolder.mainDispatcher.immediate());
        return viewModel.getOrPut("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY", new CloseableScope(context));
    }

    public static CardViewHelper instance;
    public static Context appContext;

    @Override
    public Object get() {
        // Each call returns a new empty map that keeps insertion order.
        return new LinkedHashMap();
    }

    public void updatePadding(CardDelegate delegate) {
        CardView$a a = (CardView$a) delegate;
        // Without compat padding all four paddings are zero and the drawable is not read.
        if (!a.this$0.getUseCompatPadding()) {
            a.没收问号(0, 0, 0, 0);
            return;
        }
        Drawable background = a.没收问号;
        float padding = ((RoundRectBackground) background).padding;
        float cornerRadius = ((RoundRectBackground) background).cornerRadius;
        CardView cardView = a.this$0;
        float horizontal;
        // Preventing corner overlap adds part of the corner radius to the horizontal padding;
        // otherwise the horizontal padding is the drawable's padding alone.
        if (cardView.getPreventCornerOverlap()) {
            horizontal = (float) ((1.0 - ShadowPadding.cornerFactor) * cornerRadius + padding);
        } else {
            int defaultInset = ShadowPadding.defaultInset;
            horizontal = padding;
        }
        // Rounds up, so a horizontal value of 4.2 becomes 5; left and right, and top and bottom,
        // get equal values.
        int hPadding = (int) Math.ceil(horizontal);
        int vPadding = (int) Math.ceil(ShadowPadding.verticalPadding(padding, cornerRadius, cardView.getPreventCornerOverlap()));
        a.没收问号(hPadding, vPadding, hPadding, vPadding);
    }

    public void setRadius(CardDelegate delegate, float radius) {
        final RoundRectBackground state = (RoundRectBackground) ((CardView$a) delegate).没收问号;
        boolean useCompatPadding = ((CardView$a) delegate).this$0.getUseCompatPadding();
        boolean preventCornerOverlap = ((CardView$a) delegate).this$0.getPreventCornerOverlap();
        // The drawable's state is updated, re-bounded and redrawn only if the radius or either
        // flag differs from what it holds; card padding is re-applied in every case.
        if (radius != state.padding || state.useCompatPadding != useCompatPadding || state.preventCornerOverlap != preventCornerOverlap) {
            state.padding = radius;
            state.useCompatPadding = useCompatPadding;
            state.preventCornerOverlap = preventCornerOverlap;
            state.updateBounds(null);
            state.invalidateSelf();
        }
        updatePadding((CardView$a) delegate);
    }

    public static void clearViewModel(BaseViewModel viewModel) {
        viewModel.close2();
    }
}
