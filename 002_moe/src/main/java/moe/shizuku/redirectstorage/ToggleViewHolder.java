package moe.shizuku.redirectstorage;

import android.view.View;
import android.widget.CompoundButton;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;

/**
 * The toggle row of a ToggleAdapter; a tap flips the adapter's checked state.
 */
public class ToggleViewHolder extends BaseViewHolder<Object> {

    public static final Object TOGGLE_PAYLOAD = new Object();

    public static final BaseViewHolder.Factory CREATOR = (inflater, parent) ->
            new ToggleViewHolder(new SwitchMaterial(parent.getContext()));

    public ToggleViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new DispatchingClickListener(1, this));
    }

    @Override
    public void onRecycle() {
        ((CompoundButton) itemView).setChecked(((ToggleAdapter) adapter).checked);
    }

    @Override
    public void onBind(List<Object> payloads) {
        onRecycle();
    }
}
