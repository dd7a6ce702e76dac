/*
 * Contract for items that have a label and a priority and can merge with others.
 */
package moe.shizuku.redirectstorage;

import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;

public interface SortableItem {

    String getLabel();

    int getPriority();

    MainCoroutineDispatcher merge(List<? extends SortableItem> others);
}
