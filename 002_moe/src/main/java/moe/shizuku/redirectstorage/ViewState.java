package moe.shizuku.redirectstorage;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The rows of the home screen: the service's status, its work mode, the licence, the main menu,
 * and the notification row while the app may not post notifications.
 */
public final class ViewState extends BaseList {

    /** What the licence row asks of the home screen. */
    public interface Callback {
        void onAction();
    }

    public Callback callback;

    public ViewState() {
        setHasStableIds(true);
    }

    public final void render(Context context, Resource2<ListItem> resource) {
        listener = callback;
        ListItem item = resource.data;
        clearItems();
        addItem(StatusViewHolder.sharedPool, item, 1L);
        addItem(WorkModeViewHolder.VISIBLE_STATE, item, 2L);
        addItem(AppInfoViewHolder.viewType, null, 3L);
        for (long id : new long[]{101, 102, 103, 104, 105, 107}) {
            addItem(MenuItemHolder.SPEC, item, id);
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= 24 && !manager.areNotificationsEnabled()) {
            addItem(MenuItemHolder.SPEC, item, 109L);
        }
        notifyItemsChanged();
    }
}
