package moe.shizuku.redirectstorage;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback reporting a moved file with uid, pid and event code.
 */
public interface FileMoveListener extends IInterface {

    void onFileMoved(String from, int uid, int pid, int event) throws RemoteException;
}
