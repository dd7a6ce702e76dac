package moe.shizuku.redirectstorage;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback reporting the progress of a file move: the package in hand (null once it is
 * done), its user, the count of packages done and the total.
 */
public interface IFileMoveListener extends IInterface {

    void onProgress(String packageName, int userId, int progress, int max) throws RemoteException;
}
