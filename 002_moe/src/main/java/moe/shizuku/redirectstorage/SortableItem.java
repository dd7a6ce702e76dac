package moe.shizuku.redirectstorage;

import java.util.List;

/**
 * merge combines this item with the given others into one result.
 */
public interface SortableItem {

    String getLabel();

    int getPriority();

    MainDispatcher2 merge(List<? extends SortableItem> others);
}
