package moe.shizuku.redirectstorage;

import android.os.IInterface;
import android.os.RemoteException;

/** Receives the lines LogcatService reads, in batches. */
public interface LogcatCallback extends IInterface {

    void onLogs(LogBatch batch) throws RemoteException;
}
