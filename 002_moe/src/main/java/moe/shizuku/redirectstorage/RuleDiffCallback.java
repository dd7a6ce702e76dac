package moe.shizuku.redirectstorage;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Diff of two builds of the rules tab: a row is the same row when its id is, and unchanged when
 * its view type and data are too.
 */
public final class RuleDiffCallback extends DiffUtil.Callback {
    public final List<RuleAdapter.Item> oldItems;
    public final List<RuleAdapter.Item> newItems;

    public RuleDiffCallback(List<RuleAdapter.Item> oldItems, List<RuleAdapter.Item> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).id == newItems.get(newItemPosition).id;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        RuleAdapter.Item oldItem = oldItems.get(oldItemPosition);
        RuleAdapter.Item newItem = newItems.get(newItemPosition);
        return oldItem.factory == newItem.factory && Intrinsics.areEqual(oldItem.data, newItem.data);
    }
}
