/*
 * Base RecyclerView holder that keeps the bound item, its view model and the owning adapter in
 * public fields, with empty lifecycle hooks that subclasses override.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public ViewModelBase binding;
    public T data;
    public BaseList adapter;

    /**
     * Creates a holder from an inflater and the parent RecyclerView.
     */
    public interface Factory<T> {
        BaseViewHolder create(LayoutInflater layoutInflater, RecyclerView viewGroup);
    }

    public BaseViewHolder(View v) {
        super(v);
    }

    public void onAttach() {
    }

    public void onBind(List<Object> payloads) {
    }

    public void onDetach() {
    }

    public void onUnbind() {
    }

    public void onRecycle() {
    }

    /**
     * Resolves the context from itemView on each call.
     */
    public final Context getContext() {
        return this.itemView.getContext();
    }

    public ViewModelBase getBinding() {
        return this.binding;
    }
}
