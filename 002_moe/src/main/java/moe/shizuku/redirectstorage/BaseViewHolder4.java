package moe.shizuku.redirectstorage;

import java.util.List;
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

    /** Applies the payloads of a partial change; called instead of a full bind. */
    public void bindPartial(List payloads) {
    }

    @Override
    public void onRecycle() {
        bind();
    }

    @Override
    public void onBind(List<Object> payloads) {
        bindPartial(payloads);
    }
}
