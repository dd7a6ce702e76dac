package moe.shizuku.redirectstorage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A row of an observer rule: where it looks, the folders it covers, and a check that turns it on
 * or off (ClickHandler2 kind 13).
 */
public final class ViewHolderInvoker extends BaseViewHolder<RedirectRuleList.RedirectRule> {

    public static final BaseViewHolder.Factory ITEM = new BaseViewHolder.Factory() {
        @Override
        public BaseViewHolder create(LayoutInflater inflater, RecyclerView parent) {
            return new ViewHolderInvoker(inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        }
    };

    public final CheckedTextView text;

    public ViewHolderInvoker(View view) {
        super(view);
        text = view.findViewById(android.R.id.text1);
        view.setOnClickListener(new ClickHandler2(13, this));
    }

    @Override
    public void onRecycle() {
        String title = data.observer.description != null ? data.observer.description : data.observer.source;
        text.setText(title + "\n" + TextUtils.join("\n", data.files));
        text.setChecked(data.enabled);
    }

    @Override
    public void onBind(List<Object> payloads) {
        text.setChecked(data.enabled);
    }
}
