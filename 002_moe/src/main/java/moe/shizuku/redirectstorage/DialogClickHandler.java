/*
 * Dispatches a dialog click to one of nine actions picked by kind, with payload cast to the type
 * that action needs. Several cases dismiss or finish their host. Others set the remote service's
 * log level, run a list item's menu action, apply a mount template, save a path edit, or open a
 * help link. Only kind 4 reads which, using it as the chosen item index.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;
import android.widget.Toast;

import moe.shizuku.redirectstorage.component.filemonitor.FileMonitorActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Must have the type that the case for kind casts it to, otherwise onClick throws
     * ClassCastException.
     */
    public final Object payload;

    public DialogClickHandler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                final ServiceClient it = (ServiceClient) this.payload;
                try {
                    try {
                        // setMode may throw RemoteException without declaring it
                        if (false) {
                            throw (RemoteException) null;
                        }
                        // Sets the remote log level to 2; any Throwable from this call is caught
                        // by the outer handler, so the click always returns normally.
                        it.service.setLogLevel(2);
                    } catch (RemoteException remoteException) {
                        ServiceClient.rethrowRemote(remoteException);
                        throw null;
                    }
                } catch (Throwable ignored) {
                    // any failure is ignored
                }
                return;
            }
            case 1: {
                final MountFragment it = (MountFragment) this.payload;
                it.dismiss();
                return;
            }
            case 2: {
                final ShareFragment it2 = (ShareFragment) this.payload;
                it2.dismiss();
                return;
            }
            case 3: {
                final FileMonitorActivity it3 = (FileMonitorActivity) this.payload;
                // The helper is called with false and 6 while the activity is still alive, and the
                // activity is finished only afterwards.
                MonitorHelper.Companion.show(it3, false, 6);
                it3.finish();
                return;
            }
            case 4: {
                final FileMonitorViewHolder it4 = (FileMonitorViewHolder) this.payload;
                final int it5 = which;
                // Item 0 hides the entry, item 1 removes it, and any other index is ignored.
                if (it5 != 0) {
                    if (it5 == 1) {
                        it4.onMenuAction(R.id.remove);
                        return;
                    }
                    return;
                }
                it4.onMenuAction(R.id.hide);
                return;
            }
            case 5: {
                final MainActivity2 it6 = (MainActivity2) this.payload;
                it6.finish();
                return;
            }
            case 6: {
                final MountDirsTemplateDialog it7 = (MountDirsTemplateDialog) this.payload;
                // The template stored earlier on the dialog is applied, with errors passed to a
                // handler built on the dialog's context; requireContext throws if the fragment is
                // detached.
                MountDirsTemplate template = it7.pendingTemplate;
                Scope2.applyTemplate(template, new ErrorToastHandler(it7.requireContext()));
                it7.dismiss();
                return;
            }
            case 7: {
                PathEditFragment it8 = (PathEditFragment) this.payload;
                it8.save();
                return;
            }
            // Covers every kind other than 0 to 7; when no help entry exists for the key, a short
            // toast is shown instead of a link.
            default: {
                Context context = (Context) this.payload;
                HelpEntity helpLink = ConfigStore.get(context, "enhanced_mode_install");
                if (helpLink == null) {
                    Toast.makeText(context, 2131821554, Toast.LENGTH_SHORT).show();
                } else {
                    helpLink.openLink(context);
                }
                return;
            }
        }
    }
}
