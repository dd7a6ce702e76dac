package moe.shizuku.redirectstorage;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import moe.shizuku.redirectstorage.model.ParcelStructStat;
import moe.shizuku.redirectstorage.model.ServerStatus;
import moe.shizuku.redirectstorage.utils.ParcelData;

public abstract class ServiceStub extends Binder implements IService {

    static final String DESCRIPTOR = "moe.shizuku.redirectstorage.IService";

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
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            } case CODE_VERSION: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getVersion();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } case CODE_GET_REDIRECT_PACKAGES: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                int _arg1 = data.readInt();
                ParcelData _result = getRedirectPackages(_arg0, _arg1);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } case CODE_GET_REDIRECT_PACKAGE_INFO: {
                data.enforceInterface(DESCRIPTOR);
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
                boolean _result = updateRedirectPackage(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_REMOVE_REDIRECT_PACKAGE: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                removeRedirectPackage(_arg0, _arg1);
                reply.writeNoException();
                return true;
            } case CODE_GET_OBSERVERS: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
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
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _arg2 = data.readInt();
                List<String> _result = listDirectories(_arg0, _arg1, _arg2);
                reply.writeNoException();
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
                _arg0 = data.createStringArrayList();
                boolean _result = setDefaultMountDirectories(_arg0);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_GET_ACTUAL_FILE_URI: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
                Uri _result = getActualFileUri(_arg0, _arg1, _arg2);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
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
                String _arg3 = data.readString();
                ParcelFileDescriptor _result = getActualFileDescriptor(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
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
                _arg1 = data.createStringArray();
                String _arg2 = data.readString();
                String _arg3 = data.readString();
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
                int _result = deleteIoHistory(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } case CODE_GET_ACTUAL_FILE_LAST_MODIFIED: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                String _arg2 = data.readString();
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
                _arg0 = IFileMoveListener.Stub.asInterface(data.readStrongBinder());
                registerFileMoveListener(_arg0);
                reply.writeNoException();
                return true;
            } case CODE_UNREGISTER_FILE_MOVE_LISTENER: {
                data.enforceInterface(DESCRIPTOR);
                IFileMoveListener _arg0;
                _arg0 = IFileMoveListener.Stub.asInterface(data.readStrongBinder());
                unregisterFileMoveListener(_arg0);
                reply.writeNoException();
                return true;
            } case CODE_IS_LICENSE_VALID: {
                data.enforceInterface(DESCRIPTOR);
                int _result = isLicenseValid();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } case CODE_REQUEST_BINDER: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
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
                int _arg1 = data.readInt();
                boolean _result = updateObserver(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } case CODE_EXIT: {
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0;
                _arg0 = 0 != data.readInt();
                exit(_arg0);
                reply.writeNoException();
                return true;
            } case CODE_GET_STATUS: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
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
                setSavedMediaPath(_arg0);
                reply.writeNoException();
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
