/*
 * Single click listener whose kind field selects which screen's click action runs, with target
 * holding the object that action needs and cast to that kind's type. Actions include forwarding to
 * a holder's listener, toggling an adapter's checked state, picking a backup document, selecting a
 * filter mode, opening a media image, opening a web page and showing a breadcrumb popup. A target
 * that does not match its kind throws ClassCastException at click time.
 */
package moe.shizuku.redirectstorage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;

public final class DispatchingClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 to 6 and 10 have their own branches, and every other value
     * falls to the breadcrumb branch.
     */
    public final int kind;

    public final Object target;

    public DispatchingClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ClickableTitleHolder.ClickListener listener = ((ClickableTitleHolder) target).getListener();
                // With no listener set, the click does nothing.
                if (listener != null) {
                    listener.onClick();
                    break;
                }
                break;
            }
            case 1: {
                BaseViewHolder holder = (ToggleViewHolder) target;
                BaseViewHolder.Factory creator = ToggleViewHolder.CREATOR;
                ToggleAdapter adapter = (ToggleAdapter) holder.adapter;
                // Flips the adapter's checked flag and, when the adapter has at least one row,
                // notifies row 0 with a changed payload before the toggle payload is sent.
                boolean checked = adapter.checked;
                boolean newChecked = !checked;
                if (checked != newChecked) {
                    adapter.checked = newChecked;
                    if (adapter.getItemCount() > 0) {
                        adapter.notifyItemChanged(0, AdapterPayload.CHANGED);
                    }
                }
                ((ToggleAdapter) holder.adapter).notifyItemChanged(0, ToggleViewHolder.TOGGLE_PAYLOAD);
                break;
            }
            case 2: {
                BackupFragment fragment = (BackupFragment) target;
                // Three outcomes: with no client the fragment reports the missing connection;
                // without the cached license flag a dialog explains and offers a neutral action;
                // otherwise the document picker opens.
                if (fragment.client == null) {
                    fragment.onNoConnection();
                } else if (!ProLicense.getCachedFlag(false)) {
                    Context context = fragment.requireContext();
                    DialogBuilder builder = new DialogBuilder(context);
                    Spanned message = HtmlUtils.fromHtml(context.getString(2131820889));
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setNeutralButton(2131821594, new DialogActionListener(0, context));
                    builder.show();
                } else {
                    // Requests any openable document of any MIME type; the chosen document comes
                    // back to the fragment's onActivityResult with request code 11.
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    try {
                        fragment.startActivityForResult(intent, 11);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 3: {
                BaseViewHolder4 holder = (ClickableItemHolder) target;
                BaseViewHolder.Factory creator = ClickableItemHolder.CREATOR;
                ClickableItemHolder.Listener listener = (ClickableItemHolder.Listener) holder.getListener();
                if (listener != null) {
                    listener.onItemClick();
                }
                break;
            }
            case 4: {
                ((AppFilterFragment) target).filterModeGroup.check(R.id.filter_mode_blacklist);
                break;
            }
            case 5: {
                BaseViewHolder holder = (PhotoPreviewGridViewHolder) target;
                int viewType = PhotoPreviewGridViewHolder.VIEW_TYPE;
                PhotoItem item = (PhotoItem) holder.data;
                // Opens the image only when an item exists and its count is zero or less; an item
                // with count 3 does nothing.
                if ((item != null ? item.count : 0) <= 0 && item != null) {
                    try {
                        Context context = holder.getContext();
                        long id = item.mediaFile.id;
                        // Appends the media id to the external images content URI, so id 42 gives
                        // a URI ending in /media/42.
                        context.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("content://media/external/images/media/" + id)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 6: {
                BaseFileListFragment fragment = (BaseFileListFragment) target;
                int state = BaseFileListFragment.DEFAULT_STATE;
                fragment.onActionClick();
                break;
            }
            case 10: {
                // The Google Play "manage" button of the purchase screen: the store's
                // subscriptions page.
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions")));
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the view intent, the error is printed and nothing
                    // opens.
                    e.printStackTrace();
                }
                break;
            }
            default: {
                BreadcrumbsAdapter.Holder holder = (BreadcrumbsAdapter.Holder) target;
                // Only offer the popup when there is more than one entry to choose from.
                if (holder.data.items.size() > 1) {
                    try {
                        // Exceptions thrown while showing the popup are caught and printed.
                        holder.popup.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }
}
