/*
 * List section whose items are a caller-supplied list followed by a fixed footer row. setItems
 * rebuilds the items, and createTypeRegistry maps ParcelableItem entries to
 * GroupItemHolder.sharedPool and Object entries to a holder that shows a linked HTML footer text.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class FooterListSection extends ViewModelBase {

    /**
     * Shared marker appended after the real items; its type is plain Object, the class the footer
     * holder is registered for.
     */
    public static final Object footerSentinel = new Object();

    public final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    @Override
    public final ColorResolver createTypeRegistry() {
        TypeRegistry2 registry = new TypeRegistry2();
        registry.register(ParcelableItem.class, GroupItemHolder.sharedPool);
        int viewType = LinkTextViewHolder.viewType;
        registry.register(Object.class, new FactoryDelegate(LinkTextViewHolder.ViewHolderFactory.INSTANCE, 0));
        return registry;
    }

    /**
     * Replaces all items and appends the footer last, so an empty list still yields one row; a
     * null list throws from addAll.
     */
    public final void setItems(List list) {
        items.clear();
        items.addAll(list);
        items.add(footerSentinel);
        notifyItemsChanged();
    }

    public static final class LinkTextViewHolder extends BaseViewHolder<Object> {
        public static final int viewType;

        static {
            viewType = 0;
        }

        public LinkTextViewHolder(View view) {
            super(view);
            // Text is set once at construction rather than per bind, since every footer shows the
            // same string; LinkMovementMethod makes its links respond to taps.
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            String str = textView.getContext().getString(R.string.mi_group_apps_footer);
            textView.setText(HtmlUtils.fromHtml(
                str,
                512,
                null,
                null));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public static final class ViewHolderFactory extends Lambda<Object> implements Function2<Object, Object, Object> {
            public static final ViewHolderFactory INSTANCE = new ViewHolderFactory();

            @Override
            public final Object invoke(Object inflaterArg, Object parentArg) {
                LayoutInflater inflater = (LayoutInflater) inflaterArg;
                ViewGroup parent = (ViewGroup) parentArg;
                // attachToRoot is false because the RecyclerView attaches holder views itself.
                return new LinkTextViewHolder(inflater.inflate(R.layout.mi_link_text, parent, false));
            }

            public ViewHolderFactory() {
                super(2);
            }
        }
    }
}
