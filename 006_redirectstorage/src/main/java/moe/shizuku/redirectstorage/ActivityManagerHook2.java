package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Objects;

/**
 * Custom-code calls go to target first; anything unhandled, and all other codes, pass through to
 * binder unchanged.
 */
public class ActivityManagerHook2 extends Binder {

    public final RedirectServiceState target;
    public final IBinder binder;

    public ActivityManagerHook2(RedirectServiceState target, IBinder binder) {
        this.target = target;
        this.binder = binder;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 1600082770 == 0x5F5F5352 ("__SR"), the custom transaction code handled locally
        boolean activityDisplay = code == 1600082770;
        // Throws on a null target, so this is true whenever reached.
        boolean isTargetNull = Objects.requireNonNull(target) != null;
        boolean handled = false;
        if (isTargetNull && activityDisplay) {
            handled = target.handleTransact(data, reply);
        }
        return handled || binder.transact(code, data, reply, flags);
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
