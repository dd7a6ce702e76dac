/*
 * Binds a SelectionState2 item to a checkable chip and writes the user's check changes back to the
 * item. For four known filter labels the change is also written to shared preferences. A full bind
 * sets the title, checked state and checkability and then calls updateState(false). A bind
 * carrying the PAYLOAD_CHECKED marker refreshes only the checked state and checkability and calls
 * updateState(true), leaving the title as it was.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Optional;

import moe.shizuku.redirectstorage.widget.CheckableChipView;

public final class ChipViewHolder extends BaseViewHolder<SelectionState2> implements CheckableChipView.OnCheckedChangeListener {

    public static final ViewHolderFactory DIFF_CALLBACK = new ViewHolderFactory(1);
    /**
     * Matched by identity only, since equals on a plain Object compares instances. A payload gets
     * the partial refresh only when it is this exact object.
     */
    public static final Object PAYLOAD_CHECKED = new Object();

    public final CheckableChipView chipView;

    public ChipViewHolder(View itemView) {
        super(itemView);
        chipView = itemView.findViewById(2131296449);
        chipView.setOnCheckedChangeListener((CheckableChipView.OnCheckedChangeListener) this);
    }

    @Override
    public final void onRecycle() {
        Context context = itemView.getContext();
        // Optional of null always falls through to orElse, so the title is always the string
        // resource whose id is held in data.retryCount.
        String title = Optional.ofNullable((String) null)
                .orElse(context.getString(data.retryCount));
        chipView.setTitle(title);
        chipView.setCheckedState(data.enabled, false, false);
        boolean pinned = data.pinned;
        // checkable is written only when it differs from data.pinned. updateState then applies
        // whatever the chip now holds.
        if (chipView.checkable != pinned) {
            chipView.checkable = pinned;
        }
        chipView.updateState(false);
    }

    @Override
    public final void onBind(List<Object> payloads) {
        // Payloads are handled one by one. Any payload other than PAYLOAD_CHECKED runs a full
        // onRecycle, so a list holding several such payloads rebinds the chip several times.
        for (Object payload : payloads) {
            if (PAYLOAD_CHECKED.equals(payload)) {
                chipView.setCheckedState(data.enabled, false, false);
                boolean pinned = data.pinned;
                if (chipView.checkable != pinned) {
                    chipView.checkable = pinned;
                }
                chipView.updateState(true);
            } else {
                onRecycle();
            }
        }
    }

    @Override
    public final void onCheckedChanged(CheckableChipView view, boolean isChecked) {
        // The item is updated for every label. Only the four filter labels below are also
        // persisted, each under a preference key equal to its label; any other label changes only
        // the in-memory item.
        data.enabled = isChecked;
        switch (data.label) {
            case "list_filter_hide_no_permission":
                AppPrefs.getPreferences().edit()
                        .putBoolean("list_filter_hide_no_permission", data.enabled)
                        .apply();
                break;
            case "list_filter_hide_verified":
                AppPrefs.getPreferences().edit()
                        .putBoolean("list_filter_hide_verified", data.enabled)
                        .apply();
                break;
            case "list_filter_show_disabled":
                AppPrefs.getPreferences().edit()
                        .putBoolean("list_filter_show_disabled", data.enabled)
                        .apply();
                break;
            case "list_filter_show_system":
                AppPrefs.getPreferences().edit()
                        .putBoolean("list_filter_show_system", data.enabled)
                        .apply();
                break;
            default:
                break;
        }
    }
}
