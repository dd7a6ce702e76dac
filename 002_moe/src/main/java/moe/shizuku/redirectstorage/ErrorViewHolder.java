package moe.shizuku.redirectstorage;

import android.view.View;

/**
 * The row a list shows when its data could not be loaded.
 */
public final class ErrorViewHolder extends BaseViewHolder<Object> {

    public static final BaseViewHolder.Factory TYPE_ERROR = (inflater, parent) ->
            new ErrorViewHolder(inflater.inflate(R.layout.item_load_error, parent, false));

    public ErrorViewHolder(View itemView) {
        super(itemView);
    }
}
