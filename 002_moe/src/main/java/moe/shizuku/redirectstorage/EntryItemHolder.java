package moe.shizuku.redirectstorage;

import android.view.View;

import moe.shizuku.redirectstorage.model.SelectableEntry;

/**
 * A row whose tap goes to the list's listener with its entry.
 */
public class EntryItemHolder extends BaseViewHolder4<SelectableEntry, EntryItemHolder.Listener> {

    public interface Listener {
        void onEntryClick(SelectableEntry entry);
    }

    public EntryItemHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new DispatchClickListener(4, this));
    }
}
