/*
 * Binder client interface for a remote server: Stub.Proxy turns each method into one transact call
 * on the wrapped IBinder. Each call writes the interface token and its arguments into a pooled
 * request Parcel and sends a fixed transaction code. It then rethrows any exception the server
 * reported through readException, reads the result from the reply Parcel, and recycles both
 * parcels in finally. The token strings, the codes and the order of writes must match what the
 * receiving side reads.
 */
package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ShizukuService extends IInterface {

    RemoteProcess newProcess(String[] cmd) throws RemoteException;

    boolean isRunning() throws RemoteException;

    boolean isHidden() throws RemoteException;

    void exit(int code) throws RemoteException;

    abstract class Stub extends Binder implements ShizukuService {
        public static final int RESULT_DEFAULT = 0;

        public static final class Proxy implements ShizukuService {
            /**
             * The binder to the remote service; asBinder returns it unchanged.
             */
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final RemoteProcess newProcess(String[] cmd) throws RemoteException {
                RemoteProcess p;
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();
                try {
                    // Written first, because the receiver reads the token before any arguments.
                    dataIn.writeInterfaceToken("moe.shizuku.server.IShizukuService");
                    dataIn.writeStringArray(cmd);
                    p = null;
                    // After cmd, two more arguments are sent as null, first a string array and
                    // then a string; the receiver reads these slots in this order.
                    dataIn.writeStringArray(null);
                    dataIn.writeString(null);

                    if (!remote.transact(8, dataIn, dataOut, 0)) {
                        int defaultResult = Stub.RESULT_DEFAULT;
                    }

                    // If the server replied with an exception, readException throws it here before
                    // any result is read.
                    dataOut.readException();

                    final IBinder b = dataOut.readStrongBinder();
                    int processDefault = RemoteProcess.Stub.RESULT_DEFAULT;
                    if (b != null) {
                        // In the same process queryLocalInterface returns the object itself, which
                        // is used directly; otherwise the binder is wrapped in a RemoteProcess
                        // proxy. A null binder leaves p null, so the method returns null.
                        final IInterface iface = b.queryLocalInterface("moe.shizuku.server.IRemoteProcess");
                        if (iface != null && iface instanceof RemoteProcess) {
                            p = (RemoteProcess) iface;
                        } else {
                            p = new RemoteProcess.Stub.Proxy(b);
                        }
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    dataOut.recycle();
                    dataIn.recycle();
                }
                return p;
            }

            @Override
            public final boolean isRunning() throws RemoteException {
                boolean b;
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken("moe.shizuku.server.IShizukuService");

                    if (!remote.transact(16, dataIn, dataOut, 0)) {
                        int defaultResult = Stub.RESULT_DEFAULT;
                    }

                    dataOut.readException();
                    // Booleans travel as ints, so any nonzero value reads as true.
                    b = dataOut.readInt() != 0;
                } finally {
                    dataOut.recycle();
                    dataIn.recycle();
                }
                return b;
            }

            @Override
            public final boolean isHidden() throws RemoteException {
                boolean b;
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken("moe.shizuku.server.IShizukuService");

                    if (!remote.transact(17, dataIn, dataOut, 0)) {
                        int defaultResult = Stub.RESULT_DEFAULT;
                    }

                    dataOut.readException();
                    b = dataOut.readInt() != 0;
                } finally {
                    dataOut.recycle();
                    dataIn.recycle();
                }
                return b;
            }

            @Override
            public final void exit(int exitCode) throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken("moe.shizuku.server.IShizukuService");
                    // exitCode is the only argument; the reply carries no result, only a possible
                    // exception.
                    dataIn.writeInt(exitCode);

                    if (!remote.transact(15, dataIn, dataOut, 0)) {
                        int defaultResult = Stub.RESULT_DEFAULT;
                    }

                    dataOut.readException();
                } finally {
                    dataOut.recycle();
                    dataIn.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }
        }
    }
}
