package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * The row a list shows while its data loads: a progress circle.
 */
public final class LoadingViewHolder extends BaseViewHolder<Object> {

    public static final BaseViewHolder.Factory TYPE_LOADING = (inflater, parent) ->
            new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
