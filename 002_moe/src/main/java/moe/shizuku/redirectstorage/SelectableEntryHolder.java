package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.CompoundButton;

import moe.shizuku.redirectstorage.model.SelectableEntry;

/**
 * A row with a switch showing whether its entry is selected; a tap on the row flips it.
 */
public class SelectableEntryHolder extends BaseViewHolder<SelectableEntry> {

    public final Views binding;

    public SelectableEntryHolder(View itemView) {
        super(itemView);
        binding = new Views((CompoundButton) itemView.findViewById(android.R.id.checkbox));
        itemView.setOnClickListener(new DispatchClickListener(7, this));
    }

    @Override
    public void onRecycle() {
        binding.switchView.setChecked(data.selected);
    }

    public static final class Views {
        public final CompoundButton switchView;

        public Views(CompoundButton switchView) {
            this.switchView = switchView;
        }
    }
}
