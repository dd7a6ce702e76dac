/*
 * Binds one list row to an ActionViewModel and an AppDetailViewModel. It counts the sticky,
 * enabled rules for a plural label and switches the action text on whether the action is active.
 * It enables the row from the action's enabled flag, and shows or hides a title built from the app
 * details' export-folder recommendations. Clicks go to a ClickListener, and item changes only
 * refresh the count.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import moe.shizuku.redirectstorage.model.AppDetails;
import moe.shizuku.redirectstorage.model.Rule;

public final class ActionViewHolder3 extends BaseViewHolder2 {
    public interface ClickListener {
        void onItemClick();
    }

    public final LayoutViewPair holder;
    public final TextView titleView;

    public ActionViewHolder3(@NonNull LayoutViewPair holder) {
        super(holder.refView);
        this.holder = holder;
        // The title is found inside refView by the platform id text1, and updateView sets it
        // without a null check.
        this.titleView = holder.refView.findViewById(android.R.id.text1);
    }

    @Nullable
    @Override
    public final ViewModelBase getViewModel() {
        // Throws ClassCastException if the bound model is not an ActionViewModel.
        return (ActionViewModel) this.binding;
    }

    public final void updateCountText() {
        Context context = this.itemView.getContext();
        // A missing resource and a missing list both give a count of 0, so the label is still set.
        Resource3 resource = (Resource3) ((AppDetailViewModel) this.data).resourceData.getValue();
        List rules = resource != null ? (List) resource.data : null;
        int count;
        if (rules != null) {
            ArrayList matching = new ArrayList();
            for (Object element : rules) {
                Rule rule = (Rule) element;
                // A rule counts only if it is both sticky and enabled: with three rules of which
                // one is sticky and enabled, count is 1.
                if (rule.sticky && rule.enabled) {
                    matching.add(element);
                }
            }

            count = matching.size();
        } else {
            count = 0;
        }

        // The count is used both to pick the plural form and as the format argument.
        String text = context.getResources().getQuantityString(2131755011, count, new Object[]{count});
        this.countView.setText(text);
    }

    @Override
    public final void updateView() {
        this.updateCountText();
        if (((ActionViewModel) this.binding).getActionState().isActive()) {
            this.holder.actionView.setText(2131820763);
        } else {
            this.holder.actionView.setText(2131820767);
        }

        boolean enabled = ((ActionViewModel) this.binding).getActionState().action.enabled;
        this.itemView.setEnabled(enabled);
        Resource3 resource = (Resource3) ((AppDetailViewModel) this.data).detailData.getValue();
        // A null anywhere along detailData, CacheKey, model, export folders or recommendation text
        // hides the title.
        CacheKey cacheKey = resource != null ? (CacheKey) resource.data : null;
        AppDetails details;
        if (cacheKey != null) {
            details = cacheKey.model;
        } else {
            details = null;
        }

        String cs = null;
        if (details != null) {
            AppDetails.ExportFolders folders = details.getExportFolders();
            if (folders != null) {
                cs = folders.getRecommendationsText();
            }
        }

        if (cs != null) {
            this.titleView.setText(AbiUtils.ellipsize(cs, 0, 7));
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(@NonNull View it) {
        ((ClickListener) this.getListener()).onItemClick();
    }

    @Override
    public final void onItemsChanged(@NonNull List payloads) {
        this.updateCountText();
    }

    public static final ViewType TYPE_ITEM = new ViewType(1);
}
