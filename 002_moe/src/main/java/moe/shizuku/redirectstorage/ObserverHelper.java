package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import java.util.HashSet;
import java.util.Set;

import moe.shizuku.redirectstorage.component.mountdirstemplate.MountDirsTemplateActivity;

/**
 * Ties the action helper of an app's detail list to the fragment that shows the list, and answers
 * its shared-folder rows.
 */
public final class ObserverHelper implements MountDirsViewHolder.ItemListener {

    public final Session session;

    public ObserverHelper(Session session) {
        this.session = session;
    }

    /** A template switched on or off for the shown app: the service keeps the app's new setting. */
    @Override
    public void onItemCheckChanged(MountDirsTemplate template, boolean checked) {
        AppInfo app = session.getViewModel().getDetail().getValue().data;
        RedirectPackageInfo info = app.packageInfo;
        MountDirsConfig config = new MountDirsConfig();
        Set<String> dirs = new HashSet<>();
        if (info.mountDirsConfig != null) {
            config.flags = info.mountDirsConfig.flags;
            if (info.mountDirsConfig.customDirs != null) dirs.addAll(info.mountDirsConfig.customDirs);
        }
        if (checked) dirs.add(template.id);
        else dirs.remove(template.id);
        // flag bit 1 marks that templates apply, as the app list keeps it
        config.customDirs = dirs.isEmpty() ? null : dirs;
        config.flags = dirs.isEmpty() ? config.flags & ~1 : config.flags | 1;
        try {
            try {
                ServiceClient.requireInstance().service.addMountDirs(config, info.packageName, info.userId);
            } catch (RemoteException e) {
                ServiceClient.rethrowRemote(e);
                throw e;
            }
        } catch (Throwable e) {
            new ErrorToastHandler(session.requireContext()).showError(e);
            return;
        }
        EventBus.post(SessionListener.class, new Object[]{info.packageName, info.userId},
                listener -> listener.onConfigChanged(info.packageName, String.valueOf(app.title), info.userId, config));
    }

    /** The row opens the screen where the templates are made. */
    @Override
    public void onItemClick(MountDirsTemplate template) {
        Context context = session.requireContext();
        context.startActivity(new Intent(context, MountDirsTemplateActivity.class));
    }
}
