package moe.shizuku.redirectstorage;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Forwards every call with bit 0x400 OR-ed into the flags. Caller flags are preserved.
 */
public class FlaggedBinder extends DelegatingBinder {

    public FlaggedBinder(IBinder delegate) {
        super(delegate);
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return delegate.transact(code, data, reply, flags | 0x400);
    }
}
