/*
 * Base for receivers of file-move progress: a subclass supplies onProgress, and onTransact turns
 * incoming parcels back into that call. asInterface hands out a local object directly when the
 * binder lives in the same process, and otherwise wraps it in FileMoveListenerProxy.
 */
package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side: subclasses implement onProgress, and calls from other processes are unpacked
 * here.
 */
public abstract class FileMoveListenerStub extends Binder implements IFileMoveListener {

    static final int TRANSACTION_onProgress = 1;

    public static IFileMoveListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            // queryLocalInterface finds a local object only in the process that created the stub,
            // so same-process calls skip parceling entirely.
            IInterface iin = obj.queryLocalInterface("moe.shizuku.redirectstorage.IFileMoveListener");
            return (iin instanceof IFileMoveListener ? (IFileMoveListener) iin : new FileMoveListenerProxy(obj));
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers the binder framework's descriptor query with the same string the proxy
            // writes as its token.
            case INTERFACE_TRANSACTION:
                reply.writeString("moe.shizuku.redirectstorage.IFileMoveListener");
                return true;
            case TRANSACTION_onProgress:
                // Rejects a parcel whose token does not match, before any arguments are read.
                data.enforceInterface("moe.shizuku.redirectstorage.IFileMoveListener");
                String from = data.readString();
                int uid = data.readInt();
                // The third int is the value the proxy writes as fileType; reads follow the
                // proxy's write order.
                int pid = data.readInt();
                int event = data.readInt();
                this.onProgress(from, uid, pid, event);
                reply.writeNoException();
                return true;
            default:
                // Unknown codes fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
