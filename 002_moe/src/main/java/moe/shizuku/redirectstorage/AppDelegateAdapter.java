/*
 * RecyclerView adapter that supplies a TypeRegistry2 and registers a ViewHolderFactory4, built
 * with the given RecyclerView, for PhotoItem entries.
 */
package moe.shizuku.redirectstorage;

import androidx.recyclerview.widget.RecyclerView;

public final class AppDelegateAdapter extends ViewModelBase {

    @Override
    public final ColorResolver createTypeRegistry() {
        return new TypeRegistry2();
    }

    /**
     * getTypeRegistry() is cast to TypeRegistry2, which matches what createTypeRegistry returns.
     */
    public AppDelegateAdapter(RecyclerView mRecyclerView) {
        int i = PhotoPreviewGridViewHolder.UNSET;
        ((TypeRegistry2) getTypeRegistry()).register(PhotoItem.class, new ViewHolderFactory4(1, mRecyclerView));
    }
}
