/*
 * Fills a list controller with an app's shared-folder screen. The order is a help item, one row
 * per mount-dirs template, a decoration, a header and, if the app has a config, an app item. It
 * reads the app info, template and mount-dir states of an AppDetailViewModel and gives each item a
 * stable id. The controller notifies once, after all items are in place.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SharedFoldersController extends FolderListController {
    public SharedFoldersController() {
        // Needed because populateFolders gives each item an explicit id.
        this.setStableIds(true);
        new ArrayList<>();
    }

    @Override
    public final void populateFolders(final Context context, final AppDetailViewModel appDetailViewModel) {
        this.clearItems();
        // The app info state and its data are dereferenced without checks and must be present,
        // while the config inside may be null.
        final MountDirsConfig mountDirsConfig = ((AppInfo) ((Resource) appDetailViewModel.appInfoState.get()).data).packageInfo.mountDirsConfig;
        final Resource resource = (Resource) appDetailViewModel.templatesState.get();
        List data;
        if (resource != null) {
            data = (List) resource.data;
        } else {
            data = null;
        }
        final Resource resource2 = (Resource) appDetailViewModel.mountDirsState.get();
        List data2;
        if (resource2 != null) {
            data2 = (List) resource2.data;
        } else {
            data2 = null;
        }
        // Fixed ids 1, 2, 3 and 5 mark the single rows.
        this.addItem(ItemType.HELP, new Object[] { context.getString(2131820787), HtmlUtils.fromHtml(context.getString(2131820791), 516, null, null), "accessible_folders_shared_show_help" }, 1L);
        if (data2 != null) {
            int n = 0;
            // Rows come from the mount-dirs state, not the template state read above.
            for (final Object item : data2) {
                final int n2 = n + 1;
                // n only goes negative after the int counter overflows.
                if (n < 0) {
                    AbiUtils.throwIndexOverflow();
                    throw null;
                }
                final MountDirsTemplate mountDirsTemplate = (MountDirsTemplate) item;
                final ViewHolderCreator creator = MountDirsViewHolder.EMPTY;
                // Only the first template row carries the icon.
                final boolean icon = n == 0;
                Set<String> templateIds;
                boolean enabled;
                // A template counts as enabled only if the app's config exists, has template ids
                // and lists this template's id.
                if (mountDirsConfig != null && (templateIds = mountDirsConfig.templateIds) != null && templateIds.contains(mountDirsTemplate.id)) {
                    enabled = true;
                } else {
                    enabled = false;
                }
                // The hash shifted into the high 32 bits leaves the low bits zero, so these ids
                // never equal the fixed ids 1, 2, 3 and 5. For example, hash 7 gives 30064771072.
                this.addItem(creator, new SharedFolder(mountDirsTemplate, icon, enabled), (long)mountDirsTemplate.hashCode() << 32);
                n = n2;
            }
        }
        this.addItem(ItemViewHolder.DECORATION_LARGE, context.getString(2131820793), 5L);
        this.addItem(LayoutViewHolder.HEADER_FACTORY, null, 2L);
        // Without a config the app item is left out, and the list ends at the header.
        if (mountDirsConfig != null) {
            this.addItem(AppItemViewHolder.DEFAULT, mountDirsConfig, 3L);
        }
        this.notifyDataChanged();
    }
    
    /**
     * Row model holding a template, whether the row shows the icon, and whether the app's config
     * enables the template.
     */
    public static final class SharedFolder
    {
        public final boolean enabled;
        public final boolean icon;
        public final MountDirsTemplate template;
        
        public SharedFolder(final MountDirsTemplate template, final boolean icon, final boolean enabled) {
            this.template = template;
            this.icon = icon;
            this.enabled = enabled;
        }
        
        @Override
        public final boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SharedFolder)) {
                return false;
            }
            final SharedFolder sharedFolder = (SharedFolder)o;
            return ResultKt.equalsNullable(this.template, sharedFolder.template) && this.icon == sharedFolder.icon && this.enabled == sharedFolder.enabled;
        }
        
        @Override
        public final int hashCode() {
            // The usual 31-based combination of the template hash, icon and enabled. For hash 10,
            // icon true and enabled false it gives (10*31+1)*31+0 = 9641.
            final int hashCode = this.template.hashCode() * 31;
            final int n = this.icon ? 1 : 0;
            final int n2 = (hashCode + n) * 31;
            final int enabled = this.enabled ? 1 : 0;
            return n2 + enabled;
        }
        
        @Override
        public final String toString() {
            return "SharedFolder(template=" + this.template + ", icon=" + this.icon + ", enabled=" + this.enabled + ")";
        }
    }
}
