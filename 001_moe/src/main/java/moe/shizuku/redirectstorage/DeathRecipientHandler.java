/*
 * Pairs a file-move listener with its owning service. When the listener's remote process dies, it
 * removes that listener from the service. MoveFilesTask reaches the listeners through these
 * handlers.
 */
package moe.shizuku.redirectstorage;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

class DeathRecipientHandler implements IBinder.DeathRecipient {

    final RedirectManagerService owner;
    IFileMoveListener listener;

    DeathRecipientHandler(RedirectManagerService managerService, IFileMoveListener listener2) {
        owner = managerService;
        listener = listener2;
    }

    @Override
    public void binderDied() {
        try {
            owner.unregisterFileMoveListener(listener);
        } catch (RemoteException e) {
            Log.wtf("binderDied", e);
        }
    }
}
