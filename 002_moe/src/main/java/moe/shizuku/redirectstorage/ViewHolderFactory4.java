package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewHolderFactory4 implements BaseViewHolder.Factory {
    public final int viewType;
    public final Object data;

    public ViewHolderFactory4(int i, Object obj) {
        this.viewType = i;
        this.data = obj;
    }

    @Override // moe.shizuku.redirectstorage.BaseViewHolder.Factory
    public final BaseViewHolder create(LayoutInflater layoutInflater, RecyclerView recyclerView) {
        // viewType decides what data must be. With 0, data is a PackagesViewModel and its mode
        // picks the layout. With any other value, data must be a RecyclerView. A mismatch throws
        // ClassCastException here.
        int i = this.viewType;
        Object obj = this.data;
        switch (i) {
            case 0:
                PackagesViewModel packagesViewModel = (PackagesViewModel) obj;
                return packagesViewModel.new ItemViewHolder(layoutInflater.inflate(packagesViewModel.mode == 1 ? 2131493000 : 2131492999, recyclerView, false));
            default:
                RecyclerView recyclerView2 = (RecyclerView) obj;
                return new PhotoPreviewGridViewHolder(layoutInflater.inflate(2131493026, recyclerView, false), recyclerView2);
        }
    }
}
