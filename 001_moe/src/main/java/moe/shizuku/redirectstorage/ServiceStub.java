/*
 * Binder server and client for IService. ServiceStub.onTransact decodes each transaction code,
 * reads the arguments from the data parcel in a fixed order, calls the matching abstract method
 * and writes the reply. The nested Proxy does the reverse on the calling side, and asInterface
 * chooses between the local object and a Proxy. Both sides share one wire format: the interface
 * token first, booleans as 0/1 ints, nullable parcelables preceded by a 1/0 presence int, and a
 * status word written by writeNoException and checked by readException before any result.
 */
package moe.shizuku.redirectstorage;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import moe.shizuku.redirectstorage.model.IOHistoryInfo;
import moe.shizuku.redirectstorage.model.ParcelStructStat;
import moe.shizuku.redirectstorage.model.ServerStatus;
import moe.shizuku.redirectstorage.utils.ParcelData;

public abstract class ServiceStub extends Binder implements IService {

    /**
     * Interface token. Proxy writes it at the start of every request, and each case checks it with
     * enforceInterface, which throws when the sender's token differs. asInterface also uses it to
     * look up a local object.
     */
    static final String DESCRIPTOR = "moe.shizuku.redirectstorage.IService";

    /**
     * Transaction codes shared by onTransact and Proxy. They start at 1, the value of
     * IBinder.FIRST_CALL_TRANSACTION. Changing one number means both sides must change together,
     * or requests reach the wrong case.
     */
    static final int CODE_VERSION = 1;
    static final int CODE_GET_REDIRECT_PACKAGES = 2;
    static final int CODE_GET_REDIRECT_PACKAGE_INFO = 3;
    static final int CODE_ADD_REDIRECT_PACKAGE = 4;
    static final int CODE_UPDATE_REDIRECT_PACKAGE = 5;
    static final int CODE_REMOVE_REDIRECT_PACKAGE = 6;
    static final int CODE_GET_OBSERVERS = 7;
    static final int CODE_ADD_OBSERVER = 8;
    static final int CODE_REMOVE_OBSERVER = 9;
    static final int CODE_GET_NON_STANDARD_FILES_COUNT = 10;
    static final int CODE_LIST_DIRECTORIES = 11;
    static final int CODE_GET_DEFAULT_REDIRECT_TARGET = 12;
    static final int CODE_SET_DEFAULT_REDIRECT_TARGET = 13;
    static final int CODE_LIST_FILES = 14;
    static final int CODE_GET_DEFAULT_MOUNT_DIRECTORIES = 15;
    static final int CODE_SET_DEFAULT_MOUNT_DIRECTORIES = 16;
    static final int CODE_GET_ACTUAL_FILE_URI = 17;
    static final int CODE_GET_ACTUAL_FILE_DESCRIPTOR = 18;
    static final int CODE_GET_ACTUAL_FILE_LENGTH = 19;
    static final int CODE_DELETE_ACTUAL_FILE = 20;
    static final int CODE_IS_INJECT_EXISTS = 21;
    static final int CODE_IS_HOOK_ENABLED = 22;
    static final int CODE_SET_HOOK_ENABLED = 23;
    static final int CODE_GET_MODULE_VERSION = 24;
    static final int CODE_QUERY_IO_HISTORY = 25;
    static final int CODE_DELETE_IO_HISTORY = 26;
    static final int CODE_GET_ACTUAL_FILE_LAST_MODIFIED = 27;
    static final int CODE_IS_ACTUAL_FILE_DIRECTORY = 28;
    static final int CODE_RENAME_ACTUAL_FILE = 29;
    static final int CODE_GET_FILE_STAT = 30;
    static final int CODE_MOVE_ACTUAL_FILE = 31;
    static final int CODE_COPY_ACTUAL_FILE = 32;
    static final int CODE_CREATE_ACTUAL_FILE = 33;
    static final int CODE_IS_ONGOING_FILE_MOVE_EXISTS = 34;
    static final int CODE_REGISTER_FILE_MOVE_LISTENER = 35;
    static final int CODE_UNREGISTER_FILE_MOVE_LISTENER = 36;
    static final int CODE_IS_LICENSE_VALID = 37;
    static final int CODE_REQUEST_BINDER = 38;
    static final int CODE_UPDATE_OBSERVER = 39;
    static final int CODE_EXIT = 40;
    static final int CODE_GET_STATUS = 41;
    static final int CODE_GET_SAVED_MEDIA_PATH = 42;
    static final int CODE_SET_SAVED_MEDIA_PATH = 43;

    public ServiceStub() {
        // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface returns it
        // directly to callers in the same process and no parceling happens.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        // A local stub is its own binder. Proxy returns the remote handle instead.
        return this;
    }

    /**
     * The service object itself inside its own process, else a Proxy sending each call through
     * the binder; null yields null.
     */
    public static IService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // The instanceof check also means that a local interface of some other type is not cast; a
        // Proxy is built around the binder instead.
        return iin instanceof IService ? (IService) iin : new Proxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Every listed case returns true after filling the reply. Codes not listed fall through to
        // Binder.onTransact, which handles the framework's own codes and returns false for unknown
        // ones.
        switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers the framework's descriptor query without enforceInterface, because such
                // requests carry no token.
                reply.writeString(DESCRIPTOR);
                return true;
            } case CODE_VERSION: {
                // Each case keeps the same order: enforceInterface, read the arguments in the
                // order Proxy writes them, call the method, writeNoException, then write the
                // result. Proxy reads the status before the result, so swapping these two writes
                // would shift every later read.
                data.enforceInterface(DESCRIPTOR);
                int _result = getVersion();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } case CODE_GET_REDIRECT_PACKAGES: {
                data.enforceInterface(DESCRIPTOR);
                // flags, then userId, the order Proxy.getRedirectPackages writes them.
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                ParcelData _result = getRedirectPackages(_arg0, _arg1);
                reply.writeNoException();
                // Presence flag: 1 followed by the object, or a single 0 for null, which
                // Proxy.list turns back into null.
                if (_result != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, so the
                    // Parcelable may release resources it holds after writing.
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } case CODE_GET_REDIRECT_PACKAGE_INFO: {
                data.enforceInterface(DESCRIPTOR);
                // The order is packageName, flags, userId. The int arguments come in a different
                // order than in the packageName, userId calls below.
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                int _arg2 = data.readInt();
                RedirectPackageInfo _result = getRedirectPackageInfo(_arg0, _arg1, _arg2);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } case CODE_ADD_REDIRECT_PACKAGE: {
                data.enforceInterface(DESCRIPTOR);
                RedirectPackageInfo _arg0;
                // A 0 presence flag means the caller passed null. The null is passed to
                // addRedirectPackage unchanged, and the flags int is still read after it.
                if (0 != data.readInt()) {
                    _arg0 = RedirectPackageInfo.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _arg1 = data.readInt();
                addRedirectPackage(_arg0, _arg1);
                reply.writeNoException();
                return true;
            } case CODE_UPDATE_REDIRECT_PACKAGE: {
                data.enforceInterface(DESCRIPTOR);
                RedirectPackageInfo _arg0;
                if (0 != data.readInt()) {
                    _arg0 = RedirectPackageInfo.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                int _arg1 = data.readInt();
                // The boolean result goes out as 1 or 0. Proxy.bool treats any non-zero int as
                // true.
                boolean _result = updateRedirectPackage(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_REMOVE_REDIRECT_PACKAGE: {
                data.enforceInterface(DESCRIPTOR);
                // No presence flag is written for the string: readString itself can yield null.
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                removeRedirectPackage(_arg0, _arg1);
                reply.writeNoException();
                return true;
            } case CODE_GET_OBSERVERS: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                // Observers are selected by package name and user id. The reply uses the same
                // presence-flagged ParcelData layout as the package list.
                ParcelData _result = getObservers(_arg0, _arg1);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } case CODE_ADD_OBSERVER: {
                data.enforceInterface(DESCRIPTOR);
                ObserverInfo _arg0;
                if (0 != data.readInt()) {
                    // Same presence-flag decoding as for RedirectPackageInfo, using ObserverInfo's
                    // CREATOR.
                    _arg0 = ObserverInfo.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                boolean _result = addObserver(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_REMOVE_OBSERVER: {
                data.enforceInterface(DESCRIPTOR);
                ObserverInfo _arg0;
                if (0 != data.readInt()) {
                    _arg0 = ObserverInfo.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // Removal decodes the ObserverInfo the same way as adding. Any matching against
                // stored observers happens inside removeObserver.
                boolean _result = removeObserver(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_GET_NON_STANDARD_FILES_COUNT: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                int _result = getNonStandardFilesCount(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } case CODE_LIST_DIRECTORIES: {
                data.enforceInterface(DESCRIPTOR);
                // The order is packageName, path, userId. Here path comes before userId, the
                // reverse of the packageName, userId, path triple used by the actual-file calls,
                // so Proxy cannot use its file helper for these calls.
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _arg2 = data.readInt();
                List<String> _result = listDirectories(_arg0, _arg1, _arg2);
                reply.writeNoException();
                // writeStringList writes -1 for a null list, and createStringArrayList on the
                // caller turns that back into null.
                reply.writeStringList(_result);
                return true;
            } case CODE_GET_DEFAULT_REDIRECT_TARGET: {
                data.enforceInterface(DESCRIPTOR);
                String _result = getDefaultRedirectTarget();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            } case CODE_SET_DEFAULT_REDIRECT_TARGET: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                boolean _result = setDefaultRedirectTarget(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_LIST_FILES: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _arg2 = data.readInt();
                List<String> _result = listFiles(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeStringList(_result);
                return true;
            } case CODE_GET_DEFAULT_MOUNT_DIRECTORIES: {
                data.enforceInterface(DESCRIPTOR);
                List<String> _result;
                _result = getDefaultMountDirectories();
                reply.writeNoException();
                reply.writeStringList(_result);
                return true;
            } case CODE_SET_DEFAULT_MOUNT_DIRECTORIES: {
                data.enforceInterface(DESCRIPTOR);
                List<String> _arg0;
                // createStringArrayList yields null when the caller sent a null list, so
                // setDefaultMountDirectories must accept null.
                _arg0 = data.createStringArrayList();
                boolean _result = setDefaultMountDirectories(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_GET_ACTUAL_FILE_URI: {
                data.enforceInterface(DESCRIPTOR);
                // packageName, userId, path is the triple Proxy.file writes. Every actual-file
                // case below starts with it.
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                Uri _result = getActualFileUri(_arg0, _arg1, _arg2);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    // Uri is written the same way as the other nullable parcelables: a presence
                    // int, then the object.
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } case CODE_GET_ACTUAL_FILE_DESCRIPTOR: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                // The open mode string follows the file triple.
                String _arg3 = data.readString();
                ParcelFileDescriptor _result = getActualFileDescriptor(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    // With PARCELABLE_WRITE_RETURN_VALUE, ParcelFileDescriptor.writeToParcel
                    // closes the descriptor on this side after writing it, so the implementation
                    // must return one it no longer needs. The caller receives its own copy.
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } case CODE_GET_ACTUAL_FILE_LENGTH: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                long _result = getActualFileLength(_arg0, _arg1, _arg2);
                reply.writeNoException();
                // Length is sent as a long, matching Parcel::readLong in Proxy.
                reply.writeLong(_result);
                return true;
            } case CODE_DELETE_ACTUAL_FILE: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                boolean _result = deleteActualFile(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_IS_INJECT_EXISTS: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isInjectExists();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_IS_HOOK_ENABLED: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isHookEnabled();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_SET_HOOK_ENABLED: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0;
                // Any non-zero int is read as true, mirroring how Proxy writes 1 or 0.
                _arg0 = 0 != data.readInt();
                setHookEnabled(_arg0);
                reply.writeNoException();
                return true;
            } case CODE_GET_MODULE_VERSION: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getModuleVersion();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } case CODE_QUERY_IO_HISTORY: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String[] _arg1;
                // createStringArray returns null when the caller wrote a null array, so the
                // selection arguments may be null.
                _arg1 = data.createStringArray();
                String _arg2 = data.readString();
                String _arg3 = data.readString();
                // The order is selection, selection args, sort order, limit. All four are strings
                // or string arrays, and any may be null.
                ParcelData _result = queryIoHistory(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } case CODE_DELETE_IO_HISTORY: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String[] _arg1;
                _arg1 = data.createStringArray();
                // The integer result is returned to the caller unchanged.
                int _result = deleteIoHistory(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } case CODE_GET_ACTUAL_FILE_LAST_MODIFIED: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                // Like the length case, the timestamp comes back as a single long with no presence
                // flag.
                long _result = getActualFileLastModified(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            } case CODE_IS_ACTUAL_FILE_DIRECTORY: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                boolean _result = isActualFileDirectory(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_RENAME_ACTUAL_FILE: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                String _arg3 = data.readString();
                // The new name follows the file triple, the same layout Proxy.renameActualFileTo
                // writes.
                boolean _result = renameActualFileTo(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_GET_FILE_STAT: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                ParcelStructStat _result = getFileStat(_arg0, _arg1, _arg2);
                reply.writeNoException();
                // File status is a nullable parcelable: 0 when getFileStat returns null.
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } case CODE_MOVE_ACTUAL_FILE: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                String _arg3 = data.readString();
                // Move and copy read two packageName, userId, path triples, source first, the
                // layout Proxy.twoFiles writes.
                int _arg4 = data.readInt();
                String _arg5 = data.readString();
                boolean _result = moveActualFileTo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_COPY_ACTUAL_FILE: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                String _arg3 = data.readString();
                int _arg4 = data.readInt();
                String _arg5 = data.readString();
                boolean _result = copyActualFileTo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_CREATE_ACTUAL_FILE: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                boolean _result = createActualFile(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_IS_ONGOING_FILE_MOVE_EXISTS: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isOngoingFileMoveExists();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_REGISTER_FILE_MOVE_LISTENER: {
                data.enforceInterface(DESCRIPTOR);
                IFileMoveListener _arg0;
                // The caller's listener arrives as a strong binder and is wrapped as an
                // IFileMoveListener by FileMoveListenerStub.asInterface before registration.
                _arg0 = FileMoveListenerStub.asInterface(data.readStrongBinder());
                registerFileMoveListener(_arg0);
                reply.writeNoException();
                return true;
            } case CODE_UNREGISTER_FILE_MOVE_LISTENER: {
                data.enforceInterface(DESCRIPTOR);
                IFileMoveListener _arg0;
                // Unregistering decodes the listener binder the same way as registering.
                _arg0 = FileMoveListenerStub.asInterface(data.readStrongBinder());
                unregisterFileMoveListener(_arg0);
                reply.writeNoException();
                return true;
            } case CODE_IS_LICENSE_VALID: {
                data.enforceInterface(DESCRIPTOR);
                // License status is sent as a plain int, not a 0/1 boolean, so the caller gets the
                // exact value.
                int _result = isLicenseValid();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } case CODE_REQUEST_BINDER: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // Only the user id is sent, and nothing is written after the status word.
                requestBinder(_arg0);
                reply.writeNoException();
                return true;
            } case CODE_UPDATE_OBSERVER: {
                data.enforceInterface(DESCRIPTOR);
                ObserverInfo _arg0;
                if (0 != data.readInt()) {
                    _arg0 = ObserverInfo.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // flags is read after the presence-flagged ObserverInfo, as in the redirect
                // package cases.
                int _arg1 = data.readInt();
                boolean _result = updateObserver(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_EXIT: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0;
                _arg0 = 0 != data.readInt();
                // The exit flag is decoded from a 0/1 int like the other booleans.
                // writeNoException runs only after exit returns.
                exit(_arg0);
                reply.writeNoException();
                return true;
            } case CODE_GET_STATUS: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                // getStatus receives one flags int. A null status becomes a lone 0 in the reply.
                ServerStatus _result = getStatus(_arg0);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } case CODE_GET_SAVED_MEDIA_PATH: {
                data.enforceInterface(DESCRIPTOR);
                String _result = getSavedMediaPath();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            } case CODE_SET_SAVED_MEDIA_PATH: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                // setSavedMediaPath has no return value, so the reply holds only the status word.
                setSavedMediaPath(_arg0);
                reply.writeNoException();
                return true;
            }
        }
        // Reached only for codes no case matched, including ones above CODE_SET_SAVED_MEDIA_PATH.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Caller side: writes the arguments in the order onTransact reads them and reads the reply the
     * way onTransact writes it.
     */
    static class Proxy implements IService {

        /**
         * Writes one call's arguments, after the interface token, in exactly the order onTransact
         * reads them.
         */
        interface Args {
            void write(Parcel data);
        }

        /**
         * Reads a call's result from the reply, after readException has consumed the status word.
         */
        interface Result<T> {
            T read(Parcel reply);
        }

        /**
         * Handle to the remote service. Every request goes through its transact method.
         */
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            // Returns the wrapped remote binder, not the Proxy itself.
            return remote;
        }

        private <T> T call(int code, Args args, Result<T> result) throws RemoteException {
            // Each call obtains two pooled parcels and writes the token and arguments. It
            // transacts synchronously (flags 0), so the reply is filled before it returns, then
            // rethrows any remote failure through readException and finally reads the result. A
            // null Result, used by void methods, makes call return null.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                args.write(data);
                remote.transact(code, data, reply, 0);
                reply.readException();
                // The result is read before the finally block recycles the reply, so a Result must
                // copy out everything it needs and must not keep the parcel.
                return result == null ? null : result.read(reply);
            } finally {
                // Both parcels go back to the pool even when transact or readException throws, so
                // neither may be used after call ends.
                reply.recycle();
                data.recycle();
            }
        }

        private boolean bool(int code, Args args) throws RemoteException {
            // Any non-zero reply int counts as true, matching the 1/0 the server writes.
            return call(code, args, reply -> reply.readInt() != 0);
        }

        private static <T> T parcelable(Parcel reply, Parcelable.Creator<T> creator) {
            // Reverses the server's presence flag: 0 gives null, otherwise the creator reads the
            // object from the same reply.
            return reply.readInt() != 0 ? creator.createFromParcel(reply) : null;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Parcelable> ParcelData<T> list(Parcel reply) {
            // The element type T is not checked at runtime. The cast assumes the server wrote the
            // kind of ParcelData that belongs to this transaction code.
            return reply.readInt() != 0 ? (ParcelData<T>) ParcelData.CREATOR.createFromParcel(reply, Proxy.class.getClassLoader()) : null;
        }

        private static void write(Parcel data, Parcelable p) {
            if (p != null) {
                data.writeInt(1);
                // Arguments are written with flags 0, unlike the return-value flag the server uses
                // for replies, and with the same 1/0 presence int the server reads.
                p.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }

        private static Args file(String packageName, int userId, String path) {
            // Captures the three values and writes them later, when call runs the Args inside its
            // try block.
            return data -> {
                data.writeString(packageName);
                data.writeInt(userId);
                data.writeString(path);
            };
        }

        private static Args twoFiles(String srcPackage, int srcUserId, String srcPath, String dstPackage, int dstUserId, String dstPath) {
            return data -> {
                // Source triple first, then destination, six values in all, matching _arg0 through
                // _arg5 on the server.
                file(srcPackage, srcUserId, srcPath).write(data);
                file(dstPackage, dstUserId, dstPath).write(data);
            };
        }

        @Override
        public int getVersion() throws RemoteException {
            // No arguments: data -> {} writes nothing after the token. Parcel::readInt reads the
            // int result, which is unboxed on return.
            return call(CODE_VERSION, data -> {}, Parcel::readInt);
        }

        @Override
        public ParcelData<RedirectPackageInfo> getRedirectPackages(int flags, int userId) throws RemoteException {
            return call(CODE_GET_REDIRECT_PACKAGES, data -> {
                // flags before userId, the order the server reads them.
                data.writeInt(flags);
                data.writeInt(userId);
            }, Proxy::list);
        }

        @Override
        public RedirectPackageInfo getRedirectPackageInfo(String packageName, int flags, int userId) throws RemoteException {
            return call(CODE_GET_REDIRECT_PACKAGE_INFO, data -> {
                data.writeString(packageName);
                data.writeInt(flags);
                data.writeInt(userId);
            }, reply -> parcelable(reply, RedirectPackageInfo.CREATOR));
        }

        @Override
        public void addRedirectPackage(RedirectPackageInfo info, int flags) throws RemoteException {
            call(CODE_ADD_REDIRECT_PACKAGE, data -> {
                // flags is written after the presence-flagged info, matching the read order in
                // onTransact.
                write(data, info);
                data.writeInt(flags);
            }, null);
        }

        @Override
        public boolean updateRedirectPackage(RedirectPackageInfo info, int flags) throws RemoteException {
            return bool(CODE_UPDATE_REDIRECT_PACKAGE, data -> {
                write(data, info);
                data.writeInt(flags);
            });
        }

        @Override
        public void removeRedirectPackage(String packageName, int userId) throws RemoteException {
            call(CODE_REMOVE_REDIRECT_PACKAGE, data -> {
                data.writeString(packageName);
                data.writeInt(userId);
            }, null);
        }

        @Override
        public ParcelData<ObserverInfo> getObservers(String packageName, int userId) throws RemoteException {
            return call(CODE_GET_OBSERVERS, data -> {
                data.writeString(packageName);
                data.writeInt(userId);
            }, Proxy::list);
        }

        @Override
        public boolean addObserver(ObserverInfo info) throws RemoteException {
            // Only the presence-flagged ObserverInfo is sent. The server replies with a 0/1
            // success int.
            return bool(CODE_ADD_OBSERVER, data -> write(data, info));
        }

        @Override
        public boolean removeObserver(ObserverInfo info) throws RemoteException {
            return bool(CODE_REMOVE_OBSERVER, data -> write(data, info));
        }

        @Override
        public int getNonStandardFilesCount(String packageName, int userId) throws RemoteException {
            return call(CODE_GET_NON_STANDARD_FILES_COUNT, data -> {
                data.writeString(packageName);
                data.writeInt(userId);
            }, Parcel::readInt);
        }

        @Override
        public List<String> listDirectories(String packageName, String path, int userId) throws RemoteException {
            // path is written before userId here, unlike the file helper, because that is the
            // server's read order for this code.
            return call(CODE_LIST_DIRECTORIES, data -> {
                data.writeString(packageName);
                data.writeString(path);
                data.writeInt(userId);
            }, Parcel::createStringArrayList);
        }

        @Override
        public String getDefaultRedirectTarget() throws RemoteException {
            return call(CODE_GET_DEFAULT_REDIRECT_TARGET, data -> {}, Parcel::readString);
        }

        @Override
        public boolean setDefaultRedirectTarget(String target) throws RemoteException {
            return bool(CODE_SET_DEFAULT_REDIRECT_TARGET, data -> data.writeString(target));
        }

        @Override
        public List<String> listFiles(String packageName, String path, int userId) throws RemoteException {
            return call(CODE_LIST_FILES, data -> {
                data.writeString(packageName);
                data.writeString(path);
                data.writeInt(userId);
            }, Parcel::createStringArrayList);
        }

        @Override
        public List<String> getDefaultMountDirectories() throws RemoteException {
            return call(CODE_GET_DEFAULT_MOUNT_DIRECTORIES, data -> {}, Parcel::createStringArrayList);
        }

        @Override
        public boolean setDefaultMountDirectories(List<String> list) throws RemoteException {
            // writeStringList also accepts null, which the server reads back as a null list.
            return bool(CODE_SET_DEFAULT_MOUNT_DIRECTORIES, data -> data.writeStringList(list));
        }

        @Override
        public Uri getActualFileUri(String packageName, int userId, String path) throws RemoteException {
            // The standard file triple, and a nullable Uri read with its CREATOR.
            return call(CODE_GET_ACTUAL_FILE_URI, file(packageName, userId, path), reply -> parcelable(reply, Uri.CREATOR));
        }

        @Override
        public ParcelFileDescriptor getActualFileDescriptor(String packageName, int userId, String path, String mode) throws RemoteException {
            return call(CODE_GET_ACTUAL_FILE_DESCRIPTOR, data -> {
                // The mode string is appended after the triple written by the file helper.
                file(packageName, userId, path).write(data);
                data.writeString(mode);
            }, reply -> parcelable(reply, ParcelFileDescriptor.CREATOR));
        }

        @Override
        public long getActualFileLength(String packageName, int userId, String path) throws RemoteException {
            return call(CODE_GET_ACTUAL_FILE_LENGTH, file(packageName, userId, path), Parcel::readLong);
        }

        @Override
        public boolean deleteActualFile(String packageName, int userId, String path) throws RemoteException {
            return bool(CODE_DELETE_ACTUAL_FILE, file(packageName, userId, path));
        }

        @Override
        public boolean isInjectExists() throws RemoteException {
            // Empty argument writer: only the token goes out, and the reply carries one 0/1 int.
            return bool(CODE_IS_INJECT_EXISTS, data -> {});
        }

        @Override
        public boolean isHookEnabled() throws RemoteException {
            return bool(CODE_IS_HOOK_ENABLED, data -> {});
        }

        @Override
        public void setHookEnabled(boolean enabled) throws RemoteException {
            // The flag is sent as 1 or 0. No result is read, so call returns null and the value is
            // dropped.
            call(CODE_SET_HOOK_ENABLED, data -> data.writeInt(enabled ? 1 : 0), null);
        }

        @Override
        public int getModuleVersion() throws RemoteException {
            return call(CODE_GET_MODULE_VERSION, data -> {}, Parcel::readInt);
        }

        @Override
        public ParcelData<IOHistoryInfo> queryIoHistory(String selection, String[] selectionArgs, String sortOrder, String limit) throws RemoteException {
            return call(CODE_QUERY_IO_HISTORY, data -> {
                data.writeString(selection);
                // writeStringArray writes the array length first. A null array goes out as -1 and
                // the server rebuilds it as null.
                data.writeStringArray(selectionArgs);
                data.writeString(sortOrder);
                data.writeString(limit);
            }, Proxy::list);
        }

        @Override
        public int deleteIoHistory(String selection, String[] selectionArgs) throws RemoteException {
            return call(CODE_DELETE_IO_HISTORY, data -> {
                data.writeString(selection);
                data.writeStringArray(selectionArgs);
            }, Parcel::readInt);
        }

        @Override
        public long getActualFileLastModified(String packageName, int userId, String path) throws RemoteException {
            return call(CODE_GET_ACTUAL_FILE_LAST_MODIFIED, file(packageName, userId, path), Parcel::readLong);
        }

        @Override
        public boolean isActualFileDirectory(String packageName, int userId, String path) throws RemoteException {
            return bool(CODE_IS_ACTUAL_FILE_DIRECTORY, file(packageName, userId, path));
        }

        @Override
        public boolean renameActualFileTo(String packageName, int userId, String path, String newName) throws RemoteException {
            return bool(CODE_RENAME_ACTUAL_FILE, data -> {
                // The new name is written after the triple, the order the server reads.
                file(packageName, userId, path).write(data);
                data.writeString(newName);
            });
        }

        @Override
        public ParcelStructStat getFileStat(String packageName, int userId, String path) throws RemoteException {
            return call(CODE_GET_FILE_STAT, file(packageName, userId, path), reply -> parcelable(reply, ParcelStructStat.CREATOR));
        }

        @Override
        public boolean moveActualFileTo(String srcPackage, int srcUserId, String srcPath, String dstPackage, int dstUserId, String dstPath) throws RemoteException {
            // twoFiles writes the source triple, then the destination triple.
            return bool(CODE_MOVE_ACTUAL_FILE, twoFiles(srcPackage, srcUserId, srcPath, dstPackage, dstUserId, dstPath));
        }

        @Override
        public boolean copyActualFileTo(String srcPackage, int srcUserId, String srcPath, String dstPackage, int dstUserId, String dstPath) throws RemoteException {
            return bool(CODE_COPY_ACTUAL_FILE, twoFiles(srcPackage, srcUserId, srcPath, dstPackage, dstUserId, dstPath));
        }

        @Override
        public boolean createActualFile(String packageName, int userId, String path) throws RemoteException {
            return bool(CODE_CREATE_ACTUAL_FILE, file(packageName, userId, path));
        }

        @Override
        public boolean isOngoingFileMoveExists() throws RemoteException {
            return bool(CODE_IS_ONGOING_FILE_MOVE_EXISTS, data -> {});
        }

        @Override
        public void registerFileMoveListener(IFileMoveListener listener) throws RemoteException {
            // The listener must be non-null, because asBinder is called on it while the arguments
            // are written.
            call(CODE_REGISTER_FILE_MOVE_LISTENER, data -> data.writeStrongBinder(listener.asBinder()), null);
        }

        @Override
        public void unregisterFileMoveListener(IFileMoveListener listener) throws RemoteException {
            // Sends the same binder as registration, taken from the listener's asBinder.
            call(CODE_UNREGISTER_FILE_MOVE_LISTENER, data -> data.writeStrongBinder(listener.asBinder()), null);
        }

        @Override
        public int isLicenseValid() throws RemoteException {
            // Returns the server's int as is, not converted to a boolean.
            return call(CODE_IS_LICENSE_VALID, data -> {}, Parcel::readInt);
        }

        @Override
        public void requestBinder(int userId) throws RemoteException {
            call(CODE_REQUEST_BINDER, data -> data.writeInt(userId), null);
        }

        @Override
        public boolean updateObserver(ObserverInfo info, int flags) throws RemoteException {
            return bool(CODE_UPDATE_OBSERVER, data -> {
                write(data, info);
                data.writeInt(flags);
            });
        }

        @Override
        public void exit(boolean data) throws RemoteException {
            // The boolean parameter named data is the exit flag. The lambda names its Parcel
            // parcel to keep the two apart.
            call(CODE_EXIT, parcel -> parcel.writeInt(data ? 1 : 0), null);
        }

        @Override
        public ServerStatus getStatus(int flags) throws RemoteException {
            // flags is the only argument. The reply is a presence-flagged ServerStatus.
            return call(CODE_GET_STATUS, data -> data.writeInt(flags), reply -> parcelable(reply, ServerStatus.CREATOR));
        }

        @Override
        public String getSavedMediaPath() throws RemoteException {
            return call(CODE_GET_SAVED_MEDIA_PATH, data -> {}, Parcel::readString);
        }

        @Override
        public void setSavedMediaPath(String path) throws RemoteException {
            call(CODE_SET_SAVED_MEDIA_PATH, data -> data.writeString(path), null);
        }
    }
}
