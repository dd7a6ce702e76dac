package moe.shizuku.redirectstorage;

import android.content.Intent;

import moe.shizuku.redirectstorage.component.mountdirstemplate.MountDirsTemplateActivity;

/**
 * Opens the mount-folder templates screen for one template.
 */
public final class MountManager {

    public static void open(MountDirsTemplate template, ContextHelper from) {
        Intent intent = new Intent(from.context, MountDirsTemplateActivity.class)
                .putExtra("moe.shizuku.redirectstorage.extra.DATA", template);
        from.context.startActivity(intent);
    }
}
