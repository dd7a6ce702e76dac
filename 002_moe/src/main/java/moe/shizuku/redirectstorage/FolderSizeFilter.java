package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.List;

import moe.shizuku.redirectstorage.model.FolderSizeEntry;

public final class FolderSizeFilter extends CalculatorCallbackImpl {
    public final FolderAnalysisFragment owner;

    public FolderSizeFilter(FolderAnalysisFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onSizesLoaded(List<FolderSizeEntry> entries) {
        // A null list leaves folderSizes untouched instead of publishing an empty result.
        if(entries == null) return;

        List<FolderSizeEntry> lst = new ArrayList<>();
        for(FolderSizeEntry e:entries) {
            // Entries of size zero or less are dropped before sorting, so empty folders never
            // reach the view model.
            if(e.getSize() > 0) lst.add(e);
        }

        List<FolderSizeEntry> sorted = ListUtils.sortedWith(lst, FolderSizeEntryComparator.INSTANCE);
        ((FolderAnalysisViewModel) owner.viewModel.getValue()).folderSizes.update(sorted);
    }
}
