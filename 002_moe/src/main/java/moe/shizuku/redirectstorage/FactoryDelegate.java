package moe.shizuku.redirectstorage;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;

/**
 * A row factory made from a function of the inflater and the list.
 */
public final class FactoryDelegate implements BaseViewHolder.Factory {
    public final Function2<Object, Object, Object> creator;
    public final int kind;

    public FactoryDelegate(Function2<Object, Object, Object> creator, int kind) {
        this.creator = creator;
        this.kind = kind;
    }

    @Override
    public BaseViewHolder create(LayoutInflater layoutInflater, RecyclerView viewGroup) {
        return (BaseViewHolder) creator.invoke(layoutInflater, viewGroup);
    }
}
