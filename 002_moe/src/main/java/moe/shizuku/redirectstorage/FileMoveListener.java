/*
 * Binder-side interface for file-move progress callbacks. Stub registers itself under the
 * IFileMoveListener descriptor. For transaction 1 it reads the progress and maximum from the
 * parcel and posts them to the owning FileMoveDialog's update target. The descriptor query code
 * writes back the descriptor string, and other codes go to Binder's default handling.
 */
package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.ProgressBar;

public interface FileMoveListener extends IInterface {

    public static abstract class Stub extends Binder implements FileMoveListener {
        public Stub() {
            attachInterface(this, "moe.shizuku.redirectstorage.IFileMoveListener");
        }

        @Override
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                parcel.enforceInterface("moe.shizuku.redirectstorage.IFileMoveListener");
                // The leading string and int are read only to advance the parcel to the progress
                // fields; their values are discarded.
                parcel.readString();
                parcel.readInt();
                int progress = parcel.readInt();
                int max = parcel.readInt();
                // the only implementation is the dialog's listener, whose progress handling runs here
                FileMoveDialog dialog = ((FileMoveDialog.MoveListener) this).dialog;
                ProgressBar progressBar = dialog.progressBar;
                // Skips the update when the dialog has no progress bar or update target yet; the
                // reply still reports success.
                if (progressBar != null && dialog.updateTarget != null) {
                    // The same ProgressUpdate object is reused for every callback, so max and
                    // progress are overwritten before each post.
                    FileMoveDialog.ProgressUpdate update = dialog.progressUpdate;
                    update.max = max;
                    update.progress = progress;
                    dialog.updateTarget.post(update);
                }
                parcel2.writeNoException();
                return true;
            }
            if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            }
            parcel2.writeString("moe.shizuku.redirectstorage.IFileMoveListener");
            return true;
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }
    }
}
