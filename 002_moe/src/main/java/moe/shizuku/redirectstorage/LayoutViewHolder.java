/*
 * Supplies view holders that only inflate a fixed layout and bind no data. Each LayoutFactory
 * stores one layout resource and inflates it into a fresh LayoutViewHolder; there is one factory
 * for app items and one for the header.
 */
package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LayoutViewHolder extends BaseViewHolder<Object> {

    public static final LayoutFactory ITEM_FACTORY = new LayoutFactory(R.layout.item_app);
    public static final LayoutFactory HEADER_FACTORY = new LayoutFactory(R.layout.header_app);

    public LayoutViewHolder(View convertView) {
        super(convertView);
    }

    public static final class LayoutFactory implements BaseViewHolder.Factory<Object> {

        public final int layoutRes;

        public LayoutFactory(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        @Override
        public final BaseViewHolder create(LayoutInflater inflater, RecyclerView parent) {
            // Passing false leaves attaching the view to RecyclerView, while parent still supplies
            // the layout params for the root.
            return new LayoutViewHolder(inflater.inflate(layoutRes, parent, false));
        }
    }
}
