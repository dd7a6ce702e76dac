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
        // data must be the RecyclerView of the grid; a mismatch throws ClassCastException here.
        // (Kind 0, a row of PackagesViewModel, is built by that adapter itself.)
        int i = this.viewType;
        Object obj = this.data;
        switch (i) {
            default:
                RecyclerView recyclerView2 = (RecyclerView) obj;
                return new PhotoPreviewGridViewHolder(layoutInflater.inflate(2131493026, recyclerView, false), recyclerView2);
        }
    }
}
