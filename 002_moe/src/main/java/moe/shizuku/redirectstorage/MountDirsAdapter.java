package moe.shizuku.redirectstorage;

import android.content.Context;

/**
 * The rows of the mount-folder templates screen, each kept under its id. Its listener is told
 * when a template row asks to be deleted and when the add row is tapped.
 */
public final class MountDirsAdapter extends BaseList {

    public interface ItemActionListener {
        void onItemDelete(MountDirsTemplate template);

        void onAddRequest();
    }

    /** A template row that can be switched on or off for an app. */
    public static final class Item {
        public final MountDirsTemplate template;
        public final boolean enabled;

        public Item(MountDirsTemplate template, boolean enabled) {
            this.template = template;
            this.enabled = enabled;
        }
    }

    public MountDirsAdapter() {
        setHasStableIds(true);
    }

    /** The name a template is shown under: its title, or its id when it has none. */
    public static String getDisplayName(MountDirsTemplate template, Context context) {
        return template.title != null ? template.title : template.id;
    }
}
