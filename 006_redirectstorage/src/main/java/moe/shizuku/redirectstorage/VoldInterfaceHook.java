/*
 * Decides, for each uid, whether a vold remount goes through. onTransact passes unhooked codes to
 * the real vold binder. For the hooked code it reads the uid and mode and calls remountUid, which
 * logs the mode by name. remountUid forwards the call only when the uid is not in
 * RedirectServiceState.isolatedUids.
 */
package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.IVold;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.Locale;
import java.util.Set;

/**
 * Takes over the vold calls of its @HookedMethod methods; the rest go to the real vold unchanged.
 */
public class VoldInterfaceHook extends Binder implements ProviderBinder<IVold> {

    /**
     * Collected by BinderCodes from IVold.Stub and this class; isAllowedCode looks codes up here.
     */
    public static final Set<Integer> transactCodes =
            BinderCodes.collectTransactCodes(IVold.Stub.class, VoldInterfaceHook.class);

    public final IVold vold;

    public VoldInterfaceHook(IVold vold) {
        this.vold = vold;
    }

    @Override
    public boolean isAllowedCode(int code) {
        return transactCodes.contains(code);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (!isAllowedCode(code)) {
            return vold.asBinder().transact(code, data, reply, flags);
        }
        // the one hooked call, remountUid(int uid, int remountMode), read as IVold.Stub reads it
        data.enforceInterface(IVold.Stub.DESCRIPTOR);
        // Java evaluates call arguments left to right, so the first readInt supplies the uid and
        // the second the mode, matching the order they were written.
        remountUid(data.readInt(), data.readInt());
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }

    @HookedMethod
    public void remountUid(int uid, int remountMode) throws RemoteException {
        String remountModeName = StorageBinderProxy.mountModeNames.get(remountMode);
        if (remountModeName == null) {
            remountModeName = String.format(Locale.ENGLISH, "unknown (%d)", remountMode);
        }
        Log.v("SRHook", String.format(Locale.ENGLISH, "remountUid: uid=%d, remountMode=%s",
                uid, remountModeName));

        boolean isolationEnabled;
        // For an isolated uid, such as 10123 after action 4 added it, vold is never called, but
        // onTransact still writes a success reply.
        if (RedirectServiceState.isolatedUids.contains(uid)) {
            isolationEnabled = true;
            Log.i("SRHook", String.format(Locale.ENGLISH,
                    "remountUid: isolation is enabled for uid %d, skip", uid));
        } else {
            isolationEnabled = false;
            Log.v("SRHook", String.format(Locale.ENGLISH,
                    "remountUid: isolation is not enabled for uid %d", uid));
        }

        if (!isolationEnabled) {
            vold.remountUid(uid, remountMode);
        }
    }

}
