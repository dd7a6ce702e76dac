package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * A row holder whose clicks go to the listener of its list.
 */
public class BaseViewHolder4<T, L> extends BaseViewHolder<T> {

    public BaseViewHolder4(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public final L getListener() {
        return adapter != null ? (L) adapter.getListener() : null;
    }

    /** Shows data in the row; called for each full bind. */
    public void bind() {
    }

    @Override
    public void onRecycle() {
        bind();
    }
}
