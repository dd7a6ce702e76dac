/*
 * Builds view holders for RecyclerView rows. Each create inflates the chosen layout against the
 * RecyclerView without attaching it, looks up the required child views, and wraps them in a
 * binding and then a holder. If a required child is absent, create throws NullPointerException
 * naming that view's resource, so each layout must keep the ids its binding expects.
 */
package moe.shizuku.redirectstorage;

import androidx.viewbinding.ViewBindings;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/**
 * Creates RecyclerView view holders; kind picks layout and holder, and any other kind gets the
 * message row.
 */
public final class ViewHolderFactory2 implements BaseViewHolder.Factory {
    /**
     * Fixed at construction, so one factory always yields the same holder type.
     */
    public final int kind;

    @Override
    public final BaseViewHolder create(LayoutInflater layoutInflater, RecyclerView recyclerView) {
        // Resource2 id reported when a required child view is missing
        int missingId = android.R.id.title;
        switch (kind) {
            case 0: {
                // Required children are checked in this order: button1, the text with the numeric
                // id, icon, summary, text1, title. The first one absent is the one reported.
                View inflate = layoutInflater.inflate(R.layout.list_item_launchable, recyclerView, false);
                ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(inflate, android.R.id.button1);
                if (imageButton != null) {
                    // id first holds the second child's id and is reassigned to text1 before that
                    // lookup, so one variable serves both failure branches.
                    int id = 2131296483;
                    TextView textView = (TextView) ViewBindings.findChildViewById(inflate, 2131296483);
                    if (textView != null) {
                        ImageView icon = (ImageView) ViewBindings.findChildViewById(inflate, android.R.id.icon);
                        if (icon == null) {
                            missingId = android.R.id.icon;
                        } else {
                            TextView summary = (TextView) ViewBindings.findChildViewById(inflate, android.R.id.summary);
                            if (summary == null) {
                                missingId = android.R.id.summary;
                            } else {
                                id = android.R.id.text1;
                                TextView text1 = (TextView) ViewBindings.findChildViewById(inflate, android.R.id.text1);
                                if (text1 != null) {
                                    TextView title = (TextView) ViewBindings.findChildViewById(inflate, android.R.id.title);
                                    // If only title is missing, no branch sets missingId, so its
                                    // starting value, the title id, is reported.
                                    if (title != null) {
                                        // The root must be a LinearLayout; any other root type
                                        // throws ClassCastException.
                                        LinearLayout layout = (LinearLayout) inflate;
                                        ItemViews binding = new ItemViews(layout, imageButton, textView, icon, summary, text1, title);
                                        return new AppViewHolder(binding);
                                    }
                                } else {
                                    missingId = id;
                                }
                            }
                        }
                    } else {
                        missingId = id;
                    }
                } else {
                    missingId = android.R.id.button1;
                }
                // Reached only when one of the lookups above returned null.
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
            }
            case 1: {
                View inflate2 = layoutInflater.inflate(R.layout.item_compressing, recyclerView, false);
                // No children are looked up here; the holder receives the root view.
                return new ItemViewHolder(inflate2);
            }
            case 2: {
                Context context = layoutInflater.getContext();
                // The inflater is rebuilt on a ContextThemeWrapper over the incoming context. The
                // notice row therefore resolves attributes from the dialog theme rather than from
                // the list's theme.
                NoticeViewBinding binding = NoticeViewBinding.inflate(LayoutInflater.from(new ContextThemeWrapper(context, R.style.Theme_Kitsun_MaterialAlertDialog)), recyclerView);
                return new NoticeViewHolder(binding);
            }
            case 5: {
                View inflate5 = layoutInflater.inflate(R.layout.list_item_backup, recyclerView, false);
                return new BackupEntries.EntryHolder(inflate5);
            }
            case 8: {
                View inflate8 = layoutInflater.inflate(R.layout.list_item, recyclerView, false);
                // A null root fails with the message rootView before any lookup.
                if (inflate8 == null) {
                    throw new NullPointerException("rootView");
                }
                LinearLayout layout = (LinearLayout) inflate8;
                // Same pattern as kind 0, with four children: button1, icon, summary, title. A
                // missing title again reports the starting id.
                ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(layout, android.R.id.button1);
                if (imageButton != null) {
                    ImageView icon = (ImageView) ViewBindings.findChildViewById(layout, android.R.id.icon);
                    if (icon != null) {
                        TextView summary = (TextView) ViewBindings.findChildViewById(layout, android.R.id.summary);
                        if (summary != null) {
                            TextView title = (TextView) ViewBindings.findChildViewById(layout, android.R.id.title);
                            if (title != null) {
                                ListItemHolder2 binding = new ListItemHolder2(layout, imageButton, icon, title, summary);
                                return new WorkModeViewHolder(binding);
                            }
                        } else {
                            missingId = android.R.id.summary;
                        }
                    } else {
                        missingId = android.R.id.icon;
                    }
                } else {
                    missingId = android.R.id.button1;
                }
                throw new NullPointerException("Missing required view with ID: ".concat(layout.getResources().getResourceName(missingId)));
            }
            case 11: {
                View inflate11 = layoutInflater.inflate(R.layout.item_option, recyclerView, false);
                MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflate11, android.R.id.button1);
                if (materialButton == null) {
                    // Only button1 is required for this row.
                    throw new NullPointerException("Missing required view with ID: ".concat(inflate11.getResources().getResourceName(android.R.id.button1)));
                }
                LinearLayout layout = (LinearLayout) inflate11;
                return new ExtraOptionItems(new ButtonRow(layout, materialButton));
            }
            default: {
                // As with kinds 1 and 5, no children are looked up here.
                View inflate12 = layoutInflater.inflate(R.layout.item_message, recyclerView, false);
                return new MessageViewHolder(inflate12);
            }
        }
    }

    public ViewHolderFactory2(int i) {
        this.kind = i;
    }
}
