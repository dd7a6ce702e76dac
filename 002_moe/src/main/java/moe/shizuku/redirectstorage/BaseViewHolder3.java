package moe.shizuku.redirectstorage;

import android.view.View;

import java.util.List;

/**
 * A row that shows one state of its item and changes it when tapped: a bind, full or partial,
 * shows the state (updateState), a tap on the row goes to onClick.
 */
public abstract class BaseViewHolder3<T> extends BaseViewHolder<T> implements View.OnClickListener {

    public BaseViewHolder3(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /** The list the row is in. */
    public BaseList getAdapter() {
        return adapter;
    }

    public abstract void updateState();

    @Override
    public void onRecycle() {
        updateState();
    }

    @Override
    public void onBind(List<Object> payloads) {
        updateState();
    }
}
