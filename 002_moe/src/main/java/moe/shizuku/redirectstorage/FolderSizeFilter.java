/*
 * Turns a file calculator result into the list held in folderSizes of the fragment's
 * FolderAnalysisViewModel. A null result is ignored, so the previous value stays in place. Entries
 * of size zero or less are dropped. The rest are stored in reverse SIZE_COMPARATOR order.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import moe.shizuku.redirectstorage.model.FolderSizeEntry;

public final class FolderSizeFilter extends FileCalculatorListenerImpl {
    public final FolderAnalysisFragment owner;

    public FolderSizeFilter(FolderAnalysisFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onResult(List entries) {
        if(entries == null) return;

        List<FolderSizeEntry> lst = new ArrayList<>();
        for(FolderSizeEntry e:(List<FolderSizeEntry>) entries) {
            if(e.getSize() > 0) lst.add(e);
        }

        // Biggest first. The sizes arrive on a binder thread, so they are posted.
        List<FolderSizeEntry> sorted = kotlin.collections.CollectionsKt.sortedWith(lst, Collections.reverseOrder(FolderSizeEntry.SIZE_COMPARATOR));
        ((FolderAnalysisViewModel) owner.viewModel.getValue()).folderSizes.postValue(sorted);
    }
}
