package moe.shizuku.redirectstorage.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.function.Consumer;

import moe.shizuku.redirectstorage.compat.ApiCompat;

/**
 * Hands the service's binder to the activity manager in system_server, where the hook answers
 * transaction "__SR": action 1 stores the binder (from uid 0), action 2 gives it to the app.
 */
public class BinderRegistrar {

    private static final int CODE = 0x5F5F5352; // "__SR"

    public static void register(IBinder binder) {
        try {
            if (transact(1, data -> data.writeStrongBinder(binder))) {
                Logger.i("binder sent to system_server");
            } else {
                Logger.w("system_server did not take the binder");
            }
        } catch (Throwable tr) {
            Logger.w("Can't send binder to system_server", tr);
        }
    }

    /** One "__SR" call: the action, then what args writes; false when system_server does not take it. */
    public static boolean transact(int action, Consumer<Parcel> args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.app.IActivityManager");
            data.writeInt(action);
            args.accept(data);
            if (!ApiCompat.ACTIVITY_MANAGER_SINGLETON.get().asBinder().transact(CODE, data, reply, 0)) {
                return false;
            }
            reply.readException();
            return true;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
