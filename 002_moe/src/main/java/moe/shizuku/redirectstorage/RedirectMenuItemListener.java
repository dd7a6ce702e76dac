/*
 * Menu click handler that passes the host holder's bound RedirectRule to its listener's onDelete
 * and returns true so the click counts as consumed.
 */
package moe.shizuku.redirectstorage;

import android.view.MenuItem;

public final class RedirectMenuItemListener implements MenuItem.OnMenuItemClickListener {

    public final ItemViewHolder6 host;

    public RedirectMenuItemListener(ItemViewHolder6 host) {
        this.host = host;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ((ItemViewHolder6.ItemActionListener) host.getListener()).onDelete((RedirectRule) host.data);
        return true;
    }
}
