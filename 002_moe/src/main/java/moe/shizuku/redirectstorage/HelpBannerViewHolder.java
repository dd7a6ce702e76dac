/*
 * A menu row promoting the paid license: it sets a fixed title and icon, and a click opens
 * ComponentActivity with the extra naming MyPurchaseFragment. While attached it is registered with
 * LicenseStatus.observers, and each notification through accept, and each recycle, re-runs
 * updateSummary to match the cached license state. onDetach unregisters it, so attach and detach
 * must come in pairs.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import moe.shizuku.redirectstorage.component.ComponentActivity;

public final class HelpBannerViewHolder extends MenuItemHolder implements ValueObserver<Object> {

    public static final ViewHolderFactory3 sharedDispatcher = new ViewHolderFactory3(8);

    public HelpBannerViewHolder(View root) {
        super(root);

        Context context = root.getContext();
        titleView.setText(R.string.help_pro_context_general_title);
        iconView.setImageDrawable(context.getDrawable(R.drawable.ic_baseline_workspace_premium_24));
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        Intent intent = new Intent();
        intent.setClass(context, ComponentActivity.class);
        intent.putExtra("yNpBYBVhU0PrxSII", MyPurchaseFragment.class.getName());
        context.startActivity(intent);
    }

    @Override
    public final void onAttach() {
        LicenseStatus.observers.register(this);
    }

    /**
     * With the cached success flag the status line is shown only when showStatus is true,
     * otherwise hidden. With the offline warning flag the line is always visible, showing status
     * text or the no-license-offline message. With neither flag it is hidden.
     */
    public final void updateSummary() {
        Context context = itemView.getContext();
        boolean cachedSuccess = ProLicense.getCachedFlag(false);
        boolean showOfflineWarning = ProLicense.getCachedFlag(true);

        // showStatus becomes false when no check time is recorded, or when the license is not
        // unlocked and hideStatus is true; a null hideStatus counts as false.
        boolean showStatus = true;
        if (ProLicense.hasLastCheckTime()) {
            if (!ProLicense.isProUnlocked()) {
                Boolean bool = LicenseStatus.hideStatus.getValue();
                if (bool != null && bool) {
                    showStatus = false;
                }
            }
        } else {
            showStatus = false;
        }

        TextView summaryView = this.summaryView;
        if (cachedSuccess) {
            if (showStatus) {
                summaryView.setText(LicenseStatus.getStatusText(context));
                summaryView.setVisibility(View.VISIBLE);
            } else {
                summaryView.setVisibility(View.GONE);
            }
        } else if (showOfflineWarning) {
            if (showStatus) {
                summaryView.setText(LicenseStatus.getStatusText(context));
            } else {
                summaryView.setText(R.string.help_pro_no_license_and_offline);
            }
            summaryView.setVisibility(View.VISIBLE);
        } else {
            summaryView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDetach() {
        LicenseStatus.observers.unregister(this);
    }

    @Override
    public final void accept(Object o) {
        updateSummary();
    }

    @Override
    public final void onRecycle() {
        updateSummary();
    }
}
