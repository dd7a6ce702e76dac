/*
 * Defines a Binder interface for reading a cursor held in another process, plus a client proxy
 * that turns each cursor call into a blocking Binder transaction. Every Proxy2 method follows the
 * same steps: obtain a data and a reply Parcel, write the interface token and any argument, call
 * transact with a code fixed for that method, let readException rethrow any error recorded in the
 * reply, decode the result, and recycle both parcels. The proxy's only field is the binder, so row
 * position, closed state and extras exist only on the remote side, and calls through any proxy
 * over that binder act on that one remote cursor in the order they are issued. Booleans travel as
 * ints, and nullable Bundle and Uri values travel as a presence int followed by the object.
 */
package moe.shizuku.redirectstorage;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because each call may cross a process boundary. Extending
 * IInterface adds asBinder, which Proxy2 implements by returning its wrapped binder.
 */
public interface RemoteCursor2 extends IInterface {

    /**
     * Stub extends Binder and implements the interface, so an instance is itself a binder object.
     * In this code it supplies the shared flag constant and the Proxy2 client class. Being
     * abstract, it cannot be created directly and leaves the interface methods unimplemented.
     */
    public static abstract class Stub extends Binder implements RemoteCursor2 {
        
        // Read when the remote side does not handle a transaction.
        public static final int DEFAULT_FLAG = 0;
        
        /**
         * Client side of the interface: wraps an IBinder and implements each method by marshalling
         * arguments into a parcel and reading the result back. Its methods drop the throws
         * RemoteException clause, which an override may do; sneakyThrow still lets RemoteException
         * reach the caller, unchecked.
         */
        public static final class Proxy2 implements RemoteCursor2 {
            /**
             * The target of every transact call and the value returned by asBinder. It is set once
             * in the constructor and must be non-null, because each method calls remote.transact
             * on it directly.
             */
            public final IBinder remote;
            
            public Proxy2(IBinder remote) { this.remote = remote; }
            
            /**
             * Returns the wrapped binder itself, not a new object, so callers handing this proxy
             * on pass the same remote reference.
             */
            @Override
            public final IBinder asBinder() { return this.remote; }
            
            @Override
            public final int getCount() {
                int _result;
                // Parcels come from a pool through obtain. The finally block below returns both to
                // the pool on every path, including when transact or readException throws.
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    // The token goes first in every request. A receiver that checks it with
                    // enforceInterface needs this exact string, so all 33 requests here use the
                    // same literal.
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    // Flag 0 is not FLAG_ONEWAY, so transact waits until the remote handler has
                    // filled the reply. Codes are fixed per method, 1 for this one. Changing a
                    // code on this side alone would route the call to a different remote
                    // operation.
                    if (!remote.transact(1, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    // Must run before any result is read. It consumes the header the remote side
                    // writes first and rethrows a recorded exception here, so _result is never
                    // decoded from an error reply.
                    reply.readException();
                    _result = reply.readInt();
                } catch (RemoteException e) {
                    // Throws the RemoteException from transact unchanged. The throw keyword in
                    // front tells the compiler this path ends, so _result needs no assignment on
                    // it.
                    throw sneakyThrow(e);
                } finally {
                    // Runs on both success and failure. Reply is released before data, and neither
                    // parcel may be touched after this block.
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final int getPosition() {
                int _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(2, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean move(int offset) {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeInt(offset);
                    if (!remote.transact(3, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    // Any nonzero int becomes true, so 1 and -1 both read as true and only 0 reads
                    // as false.
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean moveToPosition(int position) {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeInt(position);
                    if (!remote.transact(4, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean moveToFirst() {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(5, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean moveToLast() {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(6, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean moveToNext() {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(7, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean moveToPrevious() {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(8, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean isFirst() {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(9, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean isLast() {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(10, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean isBeforeFirst() {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(11, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean isAfterLast() {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(12, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final int getColumnIndex(String columnName) {
                int _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeString(columnName);
                    if (!remote.transact(13, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final int getColumnIndexOrThrow(String columnName) {
                int _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeString(columnName);
                    if (!remote.transact(14, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final String getColumnName(int columnIndex) {
                String _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeInt(columnIndex);
                    if (!remote.transact(15, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final String[] getColumnNames() {
                String[] _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(16, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.createStringArray();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final int getColumnCount() {
                int _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(17, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final byte[] getBlob(int columnIndex) {
                byte[] _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeInt(columnIndex);
                    if (!remote.transact(18, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.createByteArray();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final String getString(int columnIndex) {
                String _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeInt(columnIndex);
                    if (!remote.transact(19, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final int getShort(int columnIndex) {
                int _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeInt(columnIndex);
                    if (!remote.transact(20, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final int getInt(int columnIndex) {
                int _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeInt(columnIndex);
                    if (!remote.transact(21, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final long getLong(int columnIndex) {
                long _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeInt(columnIndex);
                    if (!remote.transact(22, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readLong();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final float getFloat(int columnIndex) {
                float _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeInt(columnIndex);
                    if (!remote.transact(23, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readFloat();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final double getDouble(int columnIndex) {
                double _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeInt(columnIndex);
                    if (!remote.transact(24, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readDouble();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final int getType(int columnIndex) {
                int _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeInt(columnIndex);
                    if (!remote.transact(25, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean isNull(int columnIndex) {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    data.writeInt(columnIndex);
                    if (!remote.transact(26, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean isClosed() {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(28, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final void close() {
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(27, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public final Uri getNotificationUri() {
                Uri _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(29, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    // A presence int of 0 means no Uri. Otherwise Uri.CREATOR reads the Uri that
                    // follows in the same reply.
                    _result = reply.readInt() != 0 ? Uri.CREATOR.createFromParcel(reply) : null;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final boolean getWantsAllOnMoveCalls() {
                boolean _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(30, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final void setExtras(Bundle extras) {
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    // Nullable encoding: 1 followed by the Bundle's own data, or just 0 for null.
                    // This lets the remote side tell a missing Bundle from an empty one.
                    if (extras != null) {
                        data.writeInt(1);
                        // Flag 0 here means plain write flags, without
                        // PARCELABLE_WRITE_RETURN_VALUE.
                        extras.writeToParcel(data, DEFAULT_FLAG);
                    } else
                        data.writeInt(0);
                    if (!remote.transact(31, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public final Bundle getExtras() {
                Bundle _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (!remote.transact(32, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    // Mirrors the encoding in setExtras: 0 becomes null, otherwise Bundle.CREATOR
                    // reads the Bundle that follows.
                    _result = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            @Override
            public final Bundle respond(Bundle extras) {
                Bundle _result;
                Parcel data = android.os.Parcel.obtain();
                Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.provider.IRemoteCursor");
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, DEFAULT_FLAG);
                    } else
                        data.writeInt(0);
                    if (!remote.transact(33, data, reply, DEFAULT_FLAG)) {
                        int unused = DEFAULT_FLAG;
                    }
                    reply.readException();
                    _result = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return _result;
            }
            
            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to T is unchecked and erased at runtime, so the original exception is
                // thrown with its real class. At call sites T is inferred as RuntimeException, so
                // callers need no throws clause. The RuntimeException return value is never
                // produced; it exists only so callers can write throw sneakyThrow(e).
                throw (T) thrown;
            }
        }
    }
    
    /**
     * Column accessors from here to getBlob take an index, not a name. getColumnIndex or
     * getColumnIndexOrThrow turn a name into the index the remote side expects.
     */
    boolean isNull(int columnIndex) throws RemoteException;
    
    String getString(int columnIndex) throws RemoteException;
    
    float getFloat(int columnIndex) throws RemoteException;
    
    int getInt(int columnIndex) throws RemoteException;
    
    long getLong(int columnIndex) throws RemoteException;
    
    /**
     * Declared to return int, so no short range is enforced at this layer.
     */
    int getShort(int columnIndex) throws RemoteException;
    
    double getDouble(int columnIndex) throws RemoteException;
    
    byte[] getBlob(int columnIndex) throws RemoteException;
    
    int getColumnIndex(String columnName) throws RemoteException;
    
    int getColumnCount() throws RemoteException;
    
    String[] getColumnNames() throws RemoteException;
    
    String getColumnName(int columnIndex) throws RemoteException;
    
    int getColumnIndexOrThrow(String columnName) throws RemoteException;
    
    int getType(int columnIndex) throws RemoteException;
    
    /**
     * setExtras and close return nothing, yet their proxies still wait for the reply so that
     * remote errors are reported.
     */
    void setExtras(Bundle extras) throws RemoteException;
    
    void close() throws RemoteException;
    
    /**
     * The only method that both sends and returns a Bundle. Either may be null.
     */
    Bundle respond(Bundle extras) throws RemoteException;
    
    boolean isClosed() throws RemoteException;
    
    boolean isFirst() throws RemoteException;
    
    boolean isLast() throws RemoteException;
    
    /**
     * May return null. The proxy maps a 0 presence flag to null.
     */
    Uri getNotificationUri() throws RemoteException;
    
    Bundle getExtras() throws RemoteException;
    
    boolean isAfterLast() throws RemoteException;
    
    boolean isBeforeFirst() throws RemoteException;
    
    /**
     * The movement methods return the remote side's boolean unchanged; the proxy does no position
     * checks of its own.
     */
    boolean moveToFirst() throws RemoteException;
    
    boolean moveToNext() throws RemoteException;
    
    boolean moveToLast() throws RemoteException;
    
    boolean moveToPrevious() throws RemoteException;
    
    boolean moveToPosition(int position) throws RemoteException;
    
    boolean move(int offset) throws RemoteException;
    
    /**
     * getCount and getPosition return the remote ints without range checks.
     */
    int getCount() throws RemoteException;
    
    int getPosition() throws RemoteException;
    
    /**
     * Answered by transaction 30, a boolean encoded as an int.
     */
    boolean getWantsAllOnMoveCalls() throws RemoteException;
}
