/*
 * Client side of a Binder interface for a remote provider: Proxy2 wraps an IBinder and turns
 * openAssetFile and query into transactions. Each call writes the interface token and arguments
 * into a pooled Parcel, sends it, rethrows any remote exception from the reply and then unpacks
 * the result. Both parcels are recycled in finally, so a failed call still returns them to the
 * pool.
 */
package moe.shizuku.redirectstorage;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteProvider extends IInterface {

    abstract static class Stub extends Binder implements IRemoteProvider {

        public static final int DEFAULT_TRANSACTION = 0;

        public static final class Proxy2 implements IRemoteProvider {
            public final IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final AssetFileDescriptor openAssetFile(Uri uri)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AssetFileDescriptor _result;
                try {
                    _data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteProvider");
                    // A 1 or 0 flag comes before the Uri so the reader knows whether one follows;
                    // a null uri writes only the 0.
                    if (uri != null) {
                        _data.writeInt(1);
                        uri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The mode string is fixed at "r" rather than taken from a parameter.
                    _data.writeString("r");
                    // Code 8 is the one this proxy uses for openAssetFile and query uses 1; both
                    // must match the receiving side's codes.
                    if (!remote.transact(8, _data, _reply, 0)) {
                        int defaultTransaction = Stub.DEFAULT_TRANSACTION;
                    }
                    // Throws here if the remote side reported an exception, before any result is
                    // read.
                    _reply.readException();
                    // Same flag convention as the Uri: 0 means a null result, otherwise an
                    // AssetFileDescriptor follows.
                    if (_reply.readInt() != 0) {
                        _result = AssetFileDescriptor.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final RemoteCursor2 query(Uri uri, String[] projection, String selection, String sortOrder)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RemoteCursor2 _result;
                try {
                    _data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteProvider");
                    if (uri != null) {
                        _data.writeInt(1);
                        uri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Arguments go in a fixed order the reader must follow: uri flag and uri,
                    // projection, selection, a null string array, then sort order.
                    _data.writeStringArray(projection);
                    _data.writeString(selection);
                    // Starts as null, which is what the method returns when the reply holds no
                    // binder.
                    _result = null;
                    _data.writeStringArray(null);
                    _data.writeString(sortOrder);
                    if (!remote.transact(1, _data, _reply, 0)) {
                        int defaultTransaction = Stub.DEFAULT_TRANSACTION;
                    }
                    _reply.readException();
                    IBinder _ibinder = _reply.readStrongBinder();
                    int cursorTransaction = RemoteCursor2.Stub.DEFAULT_FLAG;
                    if (_ibinder != null) {
                        // A binder from this process yields the local object directly; otherwise a
                        // Proxy2 wraps the binder so cursor calls become transactions.
                        IInterface _local = _ibinder.queryLocalInterface("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                        if (_local != null && _local instanceof RemoteCursor2) {
                            _result = (RemoteCursor2) _local;
                        } else {
                            _result = new RemoteCursor2.Stub.Proxy2(_ibinder);
                        }
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    AssetFileDescriptor openAssetFile(Uri uri)
            throws RemoteException;
    RemoteCursor2 query(Uri uri, String[] projection, String selection, String sortOrder)
            throws RemoteException;
}
