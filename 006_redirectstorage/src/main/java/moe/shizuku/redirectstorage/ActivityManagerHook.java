/*
 * Wraps the activity manager binder so that one private transaction code is answered in this
 * process while all other traffic reaches the real service. Calls with the "__SR" code go to the
 * shared RedirectServiceState first. When it declines, and for every other code, the same parcels
 * and flags are forwarded to the wrapped binder and its result is returned.
 */
package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Objects;

public class ActivityManagerHook extends Binder {

    public final RedirectServiceState service;
    public final IBinder binder;

    public ActivityManagerHook(RedirectServiceState service, IBinder binder) {
        this.service = service;
        this.binder = binder;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Objects.requireNonNull(service);
        // "__SR"
        if (code == 0x5F5F5352 && service.handleTransact(data, reply)) {
            return true;
        } else {
            return binder.transact(code, data, reply, flags);
        }
    }

    /**
     * Callers in the same process use the real service's own object, as they would without the
     * hook; the "__SR" calls come through transact.
     */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return binder.queryLocalInterface(descriptor);
    }
}
