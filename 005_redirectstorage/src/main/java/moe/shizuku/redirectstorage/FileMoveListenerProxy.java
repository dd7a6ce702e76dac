/*
 * Packs an onProgress call into a Parcel and sends it through the remote binder as transaction
 * TRANSACTION_onProgress. FileMoveListenerStub unpacks it on the receiving side, so both must use
 * the same descriptor and argument order.
 */
package moe.shizuku.redirectstorage;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Caller side of IFileMoveListener, sending each call through the remote binder.
 */
class FileMoveListenerProxy implements IFileMoveListener {

    FileMoveListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    private IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onProgress(String from, int uid, int fileType, int event) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The stub checks this token with enforceInterface before reading any arguments.
            data.writeInterfaceToken("moe.shizuku.redirectstorage.IFileMoveListener");
            // Write order (string, then three ints) must match the stub's read order exactly,
            // since a Parcel carries no field names.
            data.writeString(from);
            data.writeInt(uid);
            data.writeInt(fileType);
            data.writeInt(event);
            remote.transact(FileMoveListenerStub.TRANSACTION_onProgress, data, reply, 0);
            // Rethrows on this side any exception the receiver wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels come from a shared pool and are returned even if transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
