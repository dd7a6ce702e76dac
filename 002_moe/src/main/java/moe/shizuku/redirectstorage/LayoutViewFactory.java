/*
 * A LayoutInflater.Factory2 that builds each inflated view by trying several sources in turn.
 * First comes the optional delegate, then each registered create listener until one returns a
 * view, and last a reflective build through ViewCreator. Any view that comes out of these steps is
 * then passed to every attribute listener. The two listener lists are public, so callers register
 * listeners by adding to them before inflation starts.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class LayoutViewFactory implements LayoutInflater.Factory2 {

    public final DelegateFactory delegate;

    /**
     * Tried in the order they were added; the first one that returns a non-null view wins and the
     * rest are skipped.
     */
    public final ArrayList<LayoutViewFactory.ViewCreateListener> createListeners = new ArrayList<>();

    /**
     * Called on every view this factory returns, whichever step created it; they are never called
     * when the result is null.
     */
    public final ArrayList<LayoutViewFactory.ViewInflateListener> attributeListeners = new ArrayList<>();

    @Override
    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        // The two-argument form forwards with a null parent. The four-argument form never passes
        // the parent to any creator, so both forms give the same result.
        return this.onCreateView((View) null, name, context, attrs);
    }

    @Override
    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View finalView = null;
        View createdView = null;

        if (this.delegate != null) {
            createdView = this.delegate.createView(name, context, attrs);
        }

        if (createdView == null) {
            Iterator<LayoutViewFactory.ViewCreateListener> createIterator = this.createListeners.iterator();

            while (createIterator.hasNext()) {
                LayoutViewFactory.ViewCreateListener createListener = createIterator.next();
                createdView = createListener.onCreateView(name, context, attrs);

                if (createdView != null) {
                    break;
                }
            }
        }

        if (createdView == null) {
            String viewName;
            // A "view" tag names its real class in the class attribute. If that attribute is
            // missing, viewName is null, the indexOf call below throws inside the try, and the
            // method returns null.
            if (Objects.equals(name, "view"))
                viewName = attrs.getAttributeValue(null, "class");
            else
                viewName = name;

            try {
                // names without a package are tried with each default prefix
                if (-1 == viewName.indexOf('.')) {
                    String[] prefixes = ViewCreator.DEFAULT_PREFIXES;

                    // Only the first three default prefixes are tried, in order, and the first
                    // non-null view stops the loop. If all three return null, finalView stays
                    // null.
                    for (int i = 0; i < 3; ++i) {
                        View prefixedView = ViewCreator.createView(context, viewName, attrs, prefixes[i]);

                        if (prefixedView != null) {
                            finalView = prefixedView;

                            break;
                        }
                    }
                } else {
                    // A name that contains a dot is taken as a full class name, so it is built
                    // once with no prefix.
                    finalView = ViewCreator.createView(context, viewName, attrs, null);
                }
            } catch (Exception ignored) {
            }
        } else {
            finalView = createdView;
        }

        if (finalView != null) {
            for (LayoutViewFactory.ViewInflateListener inflateListener : this.attributeListeners) {
                inflateListener.onViewInflated(finalView, context, attrs);
            }
        }

        return finalView;
    }

    public LayoutViewFactory(DelegateFactory delegate) {
        this.delegate = delegate;
    }

    public interface ViewCreateListener {
        TextView onCreateView(String name, Context context, AttributeSet attrs);
    }

    public interface ViewInflateListener {
        void onViewInflated(View view, Context context, AttributeSet attributeSet);
    }
}
