package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * First row of the app list, bound to the list's adapter: a progress bar while the list loads.
 */
public final class HeaderViewHolder extends BaseViewHolder<AppAdapter> {

    public static final BaseViewHolder.Factory CREATOR = new BaseViewHolder.Factory() {
        @Override
        public BaseViewHolder create(LayoutInflater inflater, RecyclerView parent) {
            return new HeaderViewHolder(inflater.inflate(R.layout.app_list_header, parent, false));
        }
    };

    public final View progress;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        progress = itemView.findViewById(android.R.id.progress);
    }

    @Override
    public void onRecycle() {
        progress.setVisibility(data.loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBind(List<Object> payloads) {
        onRecycle();
    }
}
