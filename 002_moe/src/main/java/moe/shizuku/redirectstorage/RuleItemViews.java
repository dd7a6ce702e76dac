package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import moe.shizuku.redirectstorage.model.Rule;

/**
 * Row of a predefined rule in an app's rules tab: its title and description.
 */
public final class RuleItemViews extends BaseViewHolder<Rule> {

    public static final BaseViewHolder.Factory RULE_FACTORY = new BaseViewHolder.Factory() {
        @Override
        public BaseViewHolder create(LayoutInflater inflater, RecyclerView parent) {
            return new RuleItemViews(inflater.inflate(2131493073, parent, false));
        }
    };

    public final TextView title;
    public final TextView summary;

    public RuleItemViews(View itemView) {
        super(itemView);
        title = itemView.findViewById(android.R.id.title);
        summary = itemView.findViewById(android.R.id.summary);
    }

    @Override
    public void onRecycle() {
        title.setText(data.getTitle());
        summary.setText(data.getDescription());
    }
}
