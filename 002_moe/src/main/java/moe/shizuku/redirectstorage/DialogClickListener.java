/*
 * Handles dialog button clicks for several screens through one listener type, where the action
 * code picks the behavior and decides how data and payload are cast. Action 0 opens a button's
 * URL, 1 sets the service log level and then closes the activity, 2 opens a mount directory
 * template, 3 passes a dialog's neutral intent back to its fragment, and any other code starts an
 * activity built from an exception dialog's target.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final Object data;
    public final Object payload;

    /**
     * The arguments come in the order data, action, payload, which differs from the field order;
     * if data or payload does not have the runtime type that action expects, onClick fails with a
     * ClassCastException.
     */
    public DialogClickListener(Object data, int action, Object payload) {
        this.action = action;
        this.data = data;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                RemoteConfig.DialogInfo.ButtonInfo buttonInfo = (RemoteConfig.DialogInfo.ButtonInfo) data;
                Context context = (Context) payload;

                int i = HomeFragment.ZERO;
                // A button without a URL makes this case a no-op.
                if (buttonInfo.url != null) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(buttonInfo.url)));
                    } catch (Exception e) {
                        // Failures to open the link are ignored.
                    }
                }

                break;
            }
            case 1: {
                ManageSpaceFragment manageSpaceFragment = (ManageSpaceFragment) data;
                ServiceClient serviceClient = (ServiceClient) payload;

                int i = ManageSpaceFragment.DEFAULT_STATE;
                try {
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        // The call goes through the service held by serviceClient, and the outer
                        // catch swallows any Throwable it raises, whether directly or through
                        // rethrowRemote.
                        serviceClient.service.setLogLevel(1);
                    } catch (RemoteException e) {
                        ServiceClient.rethrowRemote(e);
                        throw null;
                    }
                } catch (Throwable e) {
                    // The screen is closed even when the service call fails.
                }
                manageSpaceFragment.requireActivity().finish();
                break;
            }
            case 2: {
                MountDirsViewHolder directoryFragment = (MountDirsViewHolder) data;
                View view = (View) payload;

                ViewType i = MountDirsViewHolder.EMPTY;
                // The template comes from the view holder's bound data, and the context comes from
                // the clicked view.
                MountManager.open((MountDirsTemplate) ((BaseViewHolder<?>) directoryFragment).data, new ContextHelper(view.getContext()));
                return;
            }
            case 3: {
                BaseAlertDialogFragment baseAlertDialogFragment = (BaseAlertDialogFragment) data;
                BaseAlertDialogFragment.DialogArgs dialogArgs = (BaseAlertDialogFragment.DialogArgs) payload;

                String str = BaseAlertDialogFragment.INTENT_TYPE_KEY;
                baseAlertDialogFragment.handleIntent(dialogArgs.neutralIntent);
                break;
            }
            // Any action other than 0 to 3 treats data as an ExceptionDialog and payload as a Context.
            default: {
                ExceptionDialog browseItem = (ExceptionDialog) data;
                Context context = (Context) payload;

                AbiUtils.startActivity(context, AbiUtils.createIntent(browseItem.target));
                break;
            }
        }
    }

}
