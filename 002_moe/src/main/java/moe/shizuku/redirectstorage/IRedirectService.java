/*
 * Declares the client side of a Binder service that manages storage redirection for packages. The
 * interface lists the remote calls, and Stub.Proxy turns each call into a single Parcel
 * transaction on a wrapped IBinder. Every proxy method writes the interface token first, then its
 * arguments in a fixed order, and sends them under its own transaction code. Two-way calls then
 * read the remote exception slot before the result. Parcelable values travel behind an int marker
 * (1 for present, 0 for null), and booleans travel as ints. Four calls are one-way and obtain no
 * reply parcel, and every parcel is recycled in a finally block.
 */
package moe.shizuku.redirectstorage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.List;

import moe.shizuku.redirectstorage.model.DebugInfo;
import moe.shizuku.redirectstorage.model.FileMonitorRecord;
import moe.shizuku.redirectstorage.model.ParcelStructStat;
import moe.shizuku.redirectstorage.model.ServerFile;
import moe.shizuku.redirectstorage.utils.ParcelData;

/**
 * Binder interface of the redirect service. Each method maps to one fixed transaction code in
 * Stub.Proxy, whose methods raise RemoteException through sneakyThrow without declaring it.
 */
public interface IRedirectService extends IInterface {
    /**
     * Returns null when the service answers with a 0 marker instead of a list; callers must check
     * for null before reading elements.
     */
    ParcelData<SimpleMountInfo> getMountInfo(String packageName, int userId, int flags) throws RemoteException;

    /**
     * The boolean comes from a nonzero int in the reply, so any nonzero value the service writes
     * counts as success.
     */
    boolean deleteFile(ServerFile file) throws RemoteException;

    /**
     * The listener must be a FileMoveListener.Stub when non-null, because the proxy casts it
     * before writing it as a binder.
     */
    void registerObserver(FileMoveListener listener) throws RemoteException;

    String getDescription() throws RemoteException;

    boolean tryAddMountInfo(SimpleMountInfo info, int userId) throws RemoteException;

    /**
     * The size arrives as a 64-bit value read with readLong, so large files are not truncated to
     * int range.
     */
    long getFileSize(ServerFile file) throws RemoteException;

    String resolvePath(String embedPath) throws RemoteException;

    /**
     * May return null, because the reply is read with createStringArray, which yields null when
     * the service wrote a null array.
     */
    String[] getPackagesForUid(int uid) throws RemoteException;

    String serializeTemplate(MountDirsTemplate template) throws RemoteException;

    void setEnabled(boolean enabled) throws RemoteException;

    /**
     * One-way call: it returns without waiting, so the caller gets no result and sees no exception
     * raised on the service side.
     */
    void sendDescriptor(ParcelFileDescriptor file) throws RemoteException;

    int getPackageUid(String packageName, int userId) throws RemoteException;

    /**
     * One-way call whose callback, when non-null, must be an IStorageIsolationApplication.Stub
     * because of the cast in the proxy.
     */
    void registerEventCallback(IStorageIsolationApplication applicationCallback, int userId) throws RemoteException;

    String getStatus() throws RemoteException;

    void addRedirect(RedirectPackageInfo info, int userId) throws RemoteException;

    void setStoragePath(String path) throws RemoteException;

    int checkAccess(String target, int mask) throws RemoteException;

    int applyPackages(String sourcePrefix, String[] packages) throws RemoteException;

    ParcelData<ObserverInfo> getObservers(String embedPath, int userId) throws RemoteException;

    /**
     * The caller owns any returned descriptor and should close it; null means the service wrote a
     * 0 marker.
     */
    ParcelFileDescriptor openFile(ServerFile file, String mode) throws RemoteException;

    void setLogLevel(int level) throws RemoteException;

    int getVersion() throws RemoteException;

    /**
     * Takes seven values that the proxy writes in declaration order; string arrays and strings may
     * be null, and null is encoded as such on the wire.
     */
    ParcelData<FileMonitorRecord> queryFileMonitor(boolean strictly, String[] wildcards, String keyword,
            String[] excluded, String specific, String type, String mode) throws RemoteException;

    boolean moveFile(ServerFile src, ServerFile dest) throws RemoteException;

    void addAlias(String packageName, String alias) throws RemoteException;

    QueryResult query(String name, int userId) throws RemoteException;

    ParcelData<RedirectPackageInfo> getRedirectsForPackage(String packageName) throws RemoteException;

    /**
     * One-way: the proxy reads no reply, so the listener binder is the only object this call hands
     * back to the caller's process.
     */
    void watchPackage(String packageName, int userId, FileCalculatorListener listener) throws RemoteException;

    ObserverInfo.ObserverMatch queryObserverForUser(ObserverInfo info, int userId) throws RemoteException;

    String getRealPath(ServerFile file) throws RemoteException;

    boolean isRedirected(String packageName, String embedPath, int userId) throws RemoteException;

    boolean isMounted(SimpleMountInfo info) throws RemoteException;

    ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) throws RemoteException;

    void unregisterObserver(FileMoveListener listener) throws RemoteException;

    void setVerbose(boolean enabled) throws RemoteException;

    boolean isActive() throws RemoteException;

    /**
     * Returns the local IRemoteProvider object when the returned binder lives in this process, a
     * Proxy2 wrapper otherwise, and null if the service sent no binder.
     */
    IRemoteProvider getProvider(IBinder providerBinder) throws RemoteException;

    void applyTemplate(MountDirsTemplate template) throws RemoteException;

    void setRedirectEnabled(boolean enabled) throws RemoteException;

    boolean isEnabled() throws RemoteException;

    RedirectPackageInfo queryRedirect(String packageName, int userId, int flags) throws RemoteException;

    void clearRedirects(String configPackage) throws RemoteException;

    DebugInfo getDebugInfo(int requestFlags) throws RemoteException;

    ParcelStructStat getFileStat(ServerFile file) throws RemoteException;

    void removeRedirect(String packageName, int userId) throws RemoteException;

    boolean isUidAllowed(int uid) throws RemoteException;

    void setSafeMode(boolean enabled) throws RemoteException;

    boolean addMountDirs(MountDirsConfig config, String configPackage, int userId) throws RemoteException;

    ParcelData<MountDirsTemplate> getTemplates() throws RemoteException;

    /**
     * Returns null rather than an empty list when the service writes a 0 marker.
     */
    ParcelData<ServerFile> listFiles(ServerFile file, int userId) throws RemoteException;

    boolean hasPackage(String packageName) throws RemoteException;

    ParcelData<PackageInfo> getInstalledPackages(int flags, int userId) throws RemoteException;

    boolean isPathMounted(String path, int userId) throws RemoteException;

    void setRedirects(String configPackage, ParcelData<RedirectPackageInfo> infos) throws RemoteException;

    PackageInfo getPackageInfo(String packageName, int flags, int userId) throws RemoteException;

    ParcelData<RedirectPackageInfo> getAllRedirects(int flags, int userId) throws RemoteException;

    ObserverInfo.ObserverMatch queryObserver(ObserverInfo info) throws RemoteException;

    boolean isInitialized() throws RemoteException;

    void setPackageEnabled(String packageName, int userId, boolean enabled) throws RemoteException;

    boolean isFileExists(ServerFile file) throws RemoteException;

    void setAutoStart(boolean enabled) throws RemoteException;

    long getFileModified(ServerFile file) throws RemoteException;

    boolean removeObserver(ObserverInfo info) throws RemoteException;

    /**
     * One-way like sendDescriptor, but also carries a name string written after the descriptor.
     */
    void sendFile(ParcelFileDescriptor file, String name) throws RemoteException;

    void setMonitorEnabled(boolean enabled) throws RemoteException;

    /**
     * May return null, since the proxy uses createStringArrayList, which gives null for a null
     * list written by the service.
     */
    List<String> listPaths(String path, int userId, boolean includeFile) throws RemoteException;

    /**
     * Abstract, so it is never instantiated itself; it groups the shared constant and the Proxy
     * implementation under the interface.
     */
    abstract class Stub extends Binder implements IRedirectService {
        public static final int TRANSACT_FAILED = 0;

        /**
         * Holds no state besides the binder reference, so every call is independent of earlier
         * ones and all ordering lives inside each method's parcel layout.
         */
        public static final class Proxy implements IRedirectService {
            /**
             * Every transaction in this class goes through this binder, and asBinder returns the
             * same object so callers reach the identical remote reference.
             */
            public final IBinder mRemote;

            /**
             * The binder is stored as given; a null binder is not rejected here and only fails at
             * the first transact call, with a NullPointerException.
             */
            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder rather than a local object, since Proxy is never a
             * Binder itself.
             */
            @Override
            public final IBinder asBinder() {
                return mRemote;
            }

            /**
             * One-way registration under code 20002: only a request parcel is obtained and the
             * call does not wait. Unlike most methods here it has no sneakyThrow wrapper, so a
             * RemoteException from transact leaves through the declared throws clause. Example:
             * passing an object that implements IStorageIsolationApplication but is not its Stub
             * fails with ClassCastException before anything is sent.
             */
            @Override
            public final void registerEventCallback(IStorageIsolationApplication applicationCallback, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                    // A null callback is written as a null binder, so the receiver gets null
                    // rather than an error on this side.
                    data.writeStrongBinder(applicationCallback != null ? (IStorageIsolationApplication.Stub) applicationCallback : null);
                    data.writeInt(userId);
                    // FLAG_ONEWAY with a null reply parcel means transact returns once the request
                    // is queued; no exception slot is read afterwards.
                    boolean _result = mRemote.transact(20002, data, null, IBinder.FLAG_ONEWAY);
                    if (!_result) {
                        int ignored = Stub.TRANSACT_FAILED;
                    }
                } finally {
                    // Recycling in finally returns the parcel to the pool even when writing or
                    // transact throws.
                    data.recycle();
                }
            }

            /**
             * Sends only the token under code 1 and reads a single int back; this is the simplest
             * form of the two-way pattern repeated below.
             */
            @Override
            public final int getVersion() {
                try {
                    int _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        boolean _status = mRemote.transact(1, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        // The reply begins with the exception slot filled by the service;
                        // readException rethrows anything stored there, and it must run before
                        // readInt or the int would be read from the wrong offset.
                        _reply.readException();
                        _result = _reply.readInt();
                    } finally {
                        // Both parcels go back to the pool here even if transact or readException
                        // throws, and _result is only returned after this block completes.
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    // Any Throwable, including a checked RemoteException, is rethrown unchanged;
                    // sneakyThrow never returns, and the throw keyword only satisfies the
                    // compiler's flow analysis.
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 26 with no arguments; readString returns null if the service wrote a null
             * string, so the result may be null.
             */
            @Override
            public final String getStatus() {
                try {
                    String _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        boolean _status = mRemote.transact(26, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Writes packageName, userId, flags in that order under code 3; the receiver must read
             * them in the same order, since userId and flags are both ints and a swap would go
             * unnoticed.
             */
            @Override
            public final RedirectPackageInfo queryRedirect(String packageName, int userId, int flags) {
                try {
                    RedirectPackageInfo _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(packageName);
                        _data.writeInt(userId);
                        _data.writeInt(flags);
                        boolean _status = mRemote.transact(3, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        // Presence marker check. A reply holding an empty exception slot and then
                        // 0 gives null; a reply holding 1 is followed by the object's fields,
                        // which CREATOR reads.
                        if ((0 != _reply.readInt())) {
                            _result = RedirectPackageInfo.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Two-way call under code 4, so an exception thrown by the service is raised here
             * through readException even though nothing is returned.
             */
            @Override
            public final void addRedirect(RedirectPackageInfo info, int userId) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        // With info present the layout is 1, info's own fields, then userId; with
                        // info null it is 0 followed directly by userId, so the receiver must test
                        // the marker before reading further.
                        if (info != null) {
                            _data.writeInt(1);
                            info.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(4, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Void two-way call under code 27; it waits for the reply only so that a failure on
             * the service side surfaces as an exception here.
             */
            @Override
            public final void setStoragePath(String path) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(path);
                        boolean _status = mRemote.transact(27, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Same shape as getStatus but under code 11; the two differ only in transaction code.
             */
            @Override
            public final String getDescription() {
                try {
                    String _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        boolean _status = mRemote.transact(11, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 12 with one string. The reply int is compared with 0, so a reply of 2 yields
             * true just as 1 does.
             */
            @Override
            public final boolean hasPackage(String packageName) {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(packageName);
                        boolean _status = mRemote.transact(12, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 10 with packageName then userId; the int result is passed through as written,
             * with no check for a sentinel value on this side.
             */
            @Override
            public final int getPackageUid(String packageName, int userId) {
                try {
                    int _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(packageName);
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(10, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = _reply.readInt();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 6 with packageName and userId; no result is read, only the exception slot.
             */
            @Override
            public final void removeRedirect(String packageName, int userId) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(packageName);
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(6, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 7. ParcelData.CREATOR is used raw, so the element type ObserverInfo is not
             * checked while parsing; a wrong element type would only show up when elements are
             * used.
             */
            @Override
            public final ParcelData<ObserverInfo> getObservers(String embedPath, int userId) {
                try {
                    ParcelData<ObserverInfo> _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(embedPath);
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(7, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        // A 0 marker yields null instead of an empty ParcelData.
                        if ((0 != _reply.readInt())) {
                            _result = ParcelData.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 9; the ObserverInfo goes behind a presence marker, and the boolean result is
             * any nonzero reply int.
             */
            @Override
            public final boolean removeObserver(ObserverInfo info) {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (info != null) {
                            _data.writeInt(1);
                            info.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(9, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 8; encodes the same way as removeObserver and parses an ObserverMatch behind a
             * reply marker, giving null for marker 0.
             */
            @Override
            public final ObserverInfo.ObserverMatch queryObserver(ObserverInfo info) {
                try {
                    ObserverInfo.ObserverMatch _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (info != null) {
                            _data.writeInt(1);
                            info.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(8, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = ObserverInfo.ObserverMatch.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Same as queryObserver except for the trailing userId and code 23; userId is written
             * after the marker and object, so it follows the object's fields on the wire.
             */
            @Override
            public final ObserverInfo.ObserverMatch queryObserverForUser(ObserverInfo info, int userId) {
                try {
                    ObserverInfo.ObserverMatch _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (info != null) {
                            _data.writeInt(1);
                            info.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(23, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = ObserverInfo.ObserverMatch.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Unlike registerEventCallback this is two-way under code 20, so the caller blocks
             * until the service replies and sees its exceptions.
             */
            @Override
            public final void registerObserver(FileMoveListener listener) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        // The cast requires a non-null listener to be a FileMoveListener.Stub; any
                        // other implementation throws ClassCastException, which the catch below
                        // rethrows.
                        _data.writeStrongBinder((((listener == null)) ? (null) : ((FileMoveListener.Stub) listener)));
                        boolean _status = mRemote.transact(20, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Writes the listener exactly as registerObserver does under code 21, so passing the
             * same Stub instance sends the same binder object again.
             */
            @Override
            public final void unregisterObserver(FileMoveListener listener) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeStrongBinder((((listener == null)) ? (null) : ((FileMoveListener.Stub) listener)));
                        boolean _status = mRemote.transact(21, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 15, which is distinct from setEnabled (83) and setMonitorEnabled (56) even
             * though all three carry one boolean encoded as 1 or 0.
             */
            @Override
            public final void setRedirectEnabled(boolean enabled) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeInt(((enabled) ? (1) : (0)));
                        boolean _status = mRemote.transact(15, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 18. writeStringArray writes -1 as the length for a null array, so the receiver
             * can tell a null packages array from an empty one.
             */
            @Override
            public final int applyPackages(String sourcePrefix, String[] packages) {
                try {
                    int _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(sourcePrefix);
                        _data.writeStringArray(packages);
                        boolean _status = mRemote.transact(18, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = _reply.readInt();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 76 with a single package name; the list result is null when the reply marker is
             * 0.
             */
            @Override
            public final ParcelData<RedirectPackageInfo> getRedirectsForPackage(String packageName) {
                try {
                    ParcelData<RedirectPackageInfo> _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(packageName);
                        boolean _status = mRemote.transact(76, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = ParcelData.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 2. Here flags is written before userId, the reverse of queryRedirect and
             * getMountInfo, so keeping each method's own order matters when editing.
             */
            @Override
            public final ParcelData<RedirectPackageInfo> getAllRedirects(int flags, int userId) {
                try {
                    ParcelData<RedirectPackageInfo> _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeInt(flags);
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(2, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = ParcelData.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 68 writes two strings then an int; packageName and embedPath share a type, so
             * swapping them would still encode without error.
             */
            @Override
            public final boolean isRedirected(String packageName, String embedPath, int userId) {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(packageName);
                        _data.writeString(embedPath);
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(68, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * One-way under code 64: no reply parcel is obtained, so the caller receives no return
             * value and no remote exception. Unlike registerEventCallback this one is wrapped in
             * sneakyThrow, so local failures such as the listener cast surface unchecked.
             */
            @Override
            public final void watchPackage(String packageName, int userId, FileCalculatorListener listener) {
                try {
                    Parcel _data = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(packageName);
                        _data.writeInt(userId);
                        _data.writeStrongBinder((((listener == null)) ? (null) : ((FileCalculatorListener.Stub) listener)));
                        boolean _status = mRemote.transact(64, _data, null, IBinder.FLAG_ONEWAY);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 53 with one boolean int; void two-way call.
             */
            @Override
            public final void setAutoStart(boolean enabled) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeInt(((enabled) ? (1) : (0)));
                        boolean _status = mRemote.transact(53, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 19, token only; true whenever the reply int is nonzero.
             */
            @Override
            public final boolean isActive() {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        boolean _status = mRemote.transact(19, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Has no try/catch wrapper: a RemoteException from transact or readException leaves
             * through the declared throws clause, and runtime exceptions propagate unchanged. The
             * wire shape under code 54 matches isActive.
             */
            @Override
            public final boolean isEnabled() throws RemoteException {
                boolean _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                    boolean _status = mRemote.transact(54, _data, _reply, 0);
                    if (!_status) {
                        int ignored = Stub.TRANSACT_FAILED;
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 52, token only, boolean result.
             */
            @Override
            public final boolean isInitialized() {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        boolean _status = mRemote.transact(52, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 51 with one boolean int.
             */
            @Override
            public final void setSafeMode(boolean enabled) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeInt(((enabled) ? (1) : (0)));
                        boolean _status = mRemote.transact(51, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 71 writes packageName, userId and enabled in that order; enabled becomes 1 or
             * 0.
             */
            @Override
            public final void setPackageEnabled(String packageName, int userId, boolean enabled) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(packageName);
                        _data.writeInt(userId);
                        _data.writeInt(((enabled) ? (1) : (0)));
                        boolean _status = mRemote.transact(71, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 90 with one string; the result may be null if the service writes a null string.
             */
            @Override
            public final String resolvePath(String embedPath) {
                try {
                    String _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(embedPath);
                        boolean _status = mRemote.transact(90, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 91 with packageName before alias; both are strings, so the order is the only
             * thing that tells them apart on the wire.
             */
            @Override
            public final void addAlias(String packageName, String alias) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(packageName);
                        _data.writeString(alias);
                        boolean _status = mRemote.transact(91, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 88 with name then userId; returns null when the reply marker is 0.
             */
            @Override
            public final QueryResult query(String name, int userId) {
                try {
                    QueryResult _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(name);
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(88, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = QueryResult.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 83 with one boolean int; void two-way call.
             */
            @Override
            public final void setEnabled(boolean enabled) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeInt(((enabled) ? (1) : (0)));
                        boolean _status = mRemote.transact(83, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 80 with one boolean int; void two-way call.
             */
            @Override
            public final void setVerbose(boolean enabled) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeInt(((enabled) ? (1) : (0)));
                        boolean _status = mRemote.transact(80, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * One-way under code 86. The descriptor is written with flags 0, so writeToParcel does
             * not close it and the caller keeps ownership of its own descriptor after the call.
             */
            @Override
            public final void sendFile(ParcelFileDescriptor file, String name) {
                try {
                    Parcel _data = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        // A null descriptor becomes marker 0, followed directly by the name
                        // string.
                        if (file != null) {
                            _data.writeInt(1);
                            file.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        _data.writeString(name);
                        boolean _status = mRemote.transact(86, _data, null, IBinder.FLAG_ONEWAY);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * One-way under code 87; the layout is the same as sendFile without the trailing name.
             */
            @Override
            public final void sendDescriptor(ParcelFileDescriptor file) {
                try {
                    Parcel _data = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (file != null) {
                            _data.writeInt(1);
                            file.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(87, _data, null, IBinder.FLAG_ONEWAY);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 44; the mount info goes behind a marker, then userId, and the boolean result is
             * any nonzero reply int.
             */
            @Override
            public final boolean tryAddMountInfo(SimpleMountInfo info, int userId) {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (info != null) {
                            _data.writeInt(1);
                            info.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(44, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 45 takes a SimpleMountInfo object, whereas isPathMounted uses code 70 with a
             * plain path string and a userId.
             */
            @Override
            public final boolean isMounted(SimpleMountInfo info) {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (info != null) {
                            _data.writeInt(1);
                            info.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(45, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 70 with path then userId; boolean result.
             */
            @Override
            public final boolean isPathMounted(String path, int userId) {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(path);
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(70, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 67. The layout is marker, optional config fields, configPackage, then userId;
             * with config null, configPackage directly follows the 0 marker.
             */
            @Override
            public final boolean addMountDirs(MountDirsConfig config, String configPackage, int userId) {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (config != null) {
                            _data.writeInt(1);
                            config.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        _data.writeString(configPackage);
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(67, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 66 with path, userId and includeFile as 1 or 0. createStringArrayList returns
             * null when the service wrote a null list, so the result is not always a list.
             */
            @Override
            public final List<String> listPaths(String path, int userId, boolean includeFile) {
                try {
                    List<String> _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(path);
                        _data.writeInt(userId);
                        _data.writeInt(((includeFile) ? (1) : (0)));
                        boolean _status = mRemote.transact(66, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = _reply.createStringArrayList();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 62 sends a binder and receives one back; the received binder is turned into an
             * IRemoteProvider before return.
             */
            @Override
            public final IRemoteProvider getProvider(IBinder providerBinder) {
                try {
                    IRemoteProvider _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeStrongBinder(providerBinder);
                        boolean _status = mRemote.transact(62, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        // Null when the service wrote no binder, which makes the method return
                        // null.
                        IBinder _b = _reply.readStrongBinder();
                        int providerFlag = IRemoteProvider.Stub.DEFAULT_TRANSACTION;
                        // 获取IRemoteProvider的远程实现对象。
                        if (_b == null) {
                            _result = null;
                        } else {
                            // queryLocalInterface returns a local object only when the binder
                            // lives in this process. In that case calls skip IPC; otherwise the
                            // binder is wrapped in Proxy2, which is used for remote binders.
                            IInterface iInterface = _b.queryLocalInterface("moe.shizuku.redirectstorage.provider.IRemoteProvider");
                            _result = iInterface != null && iInterface instanceof IRemoteProvider
                                    ? (IRemoteProvider) iInterface
                                    : new IRemoteProvider.Stub.Proxy2(_b);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 38, token only; returns null when the reply marker is 0.
             */
            @Override
            public final ParcelData<MountDirsTemplate> getTemplates() {
                try {
                    ParcelData<MountDirsTemplate> _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        boolean _status = mRemote.transact(38, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = ParcelData.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 40; the template goes behind a presence marker, and only the exception slot is
             * read back.
             */
            @Override
            public final void applyTemplate(MountDirsTemplate template) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (template != null) {
                            _data.writeInt(1);
                            template.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(40, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 41 with one string; void two-way call.
             */
            @Override
            public final void clearRedirects(String configPackage) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(configPackage);
                        boolean _status = mRemote.transact(41, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 77. Here the string comes first and the parcelable marker second, the reverse
             * of addMountDirs, so each method's own order must be kept.
             */
            @Override
            public final void setRedirects(String configPackage, ParcelData<RedirectPackageInfo> infos) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(configPackage);
                        if (infos != null) {
                            _data.writeInt(1);
                            infos.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(77, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 1003; the ServerFile is written behind a marker, and the reply string may be
             * null.
             */
            @Override
            public final String getRealPath(ServerFile file) {
                try {
                    String _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (file != null) {
                            _data.writeInt(1);
                            file.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(1003, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 1004 writes the file marker and object, then mode. A returned descriptor is
             * built by ParcelFileDescriptor.CREATOR and must be closed by the caller; marker 0
             * gives null.
             */
            @Override
            public final ParcelFileDescriptor openFile(ServerFile file, String mode) {
                try {
                    ParcelFileDescriptor _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (file != null) {
                            _data.writeInt(1);
                            file.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        _data.writeString(mode);
                        boolean _status = mRemote.transact(1004, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = ParcelFileDescriptor.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 1002 writes the file behind a marker, then userId, and returns null instead of
             * an empty list for a 0 marker.
             */
            @Override
            public final ParcelData<ServerFile> listFiles(ServerFile file, int userId) {
                try {
                    ParcelData<ServerFile> _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (file != null) {
                            _data.writeInt(1);
                            file.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(1002, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = ParcelData.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 1011; a single marked ServerFile, boolean result.
             */
            @Override
            public final boolean deleteFile(ServerFile file) {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (file != null) {
                            _data.writeInt(1);
                            file.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(1011, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 2004 with packageName, flags, userId in that order; the result is parsed by the
             * platform PackageInfo.CREATOR behind a marker.
             */
            @Override
            public final PackageInfo getPackageInfo(String packageName, int flags, int userId) {
                try {
                    PackageInfo _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(packageName);
                        _data.writeInt(flags);
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(2004, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = PackageInfo.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 2006; same argument order as getPackageInfo, parsed with
             * ApplicationInfo.CREATOR.
             */
            @Override
            public final ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
                try {
                    ApplicationInfo _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(packageName);
                        _data.writeInt(flags);
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(2006, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = ApplicationInfo.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 1007; the result is read with readLong, so the service must write a long and
             * not an int, or the reply offsets would not line up.
             */
            @Override
            public final long getFileSize(ServerFile file) {
                try {
                    long _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (file != null) {
                            _data.writeInt(1);
                            file.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(1007, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = _reply.readLong();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 1005; same layout as getFileSize, and the result is also read as a long.
             */
            @Override
            public final long getFileModified(ServerFile file) {
                try {
                    long _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (file != null) {
                            _data.writeInt(1);
                            file.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(1005, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = _reply.readLong();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 1006; a single marked ServerFile, boolean result.
             */
            @Override
            public final boolean isFileExists(ServerFile file) {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (file != null) {
                            _data.writeInt(1);
                            file.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(1006, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 2003 with flags before userId; the list result is null for a 0 marker.
             */
            @Override
            public final ParcelData<PackageInfo> getInstalledPackages(int flags, int userId) {
                try {
                    ParcelData<PackageInfo> _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeInt(flags);
                        _data.writeInt(userId);
                        boolean _status = mRemote.transact(2003, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = ParcelData.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 1008; the stat result is parsed by ParcelStructStat.CREATOR behind a reply
             * marker.
             */
            @Override
            public final ParcelStructStat getFileStat(ServerFile file) {
                try {
                    ParcelStructStat _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (file != null) {
                            _data.writeInt(1);
                            file.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(1008, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = ParcelStructStat.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 39; the template goes behind a marker, and the reply is a single string that
             * may be null.
             */
            @Override
            public final String serializeTemplate(MountDirsTemplate template) {
                try {
                    String _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (template != null) {
                            _data.writeInt(1);
                            template.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(39, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 56 with one boolean int; void two-way call.
             */
            @Override
            public final void setMonitorEnabled(boolean enabled) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeInt(((enabled) ? (1) : (0)));
                        boolean _status = mRemote.transact(56, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 24; the level is sent as given, with no range check on this side.
             */
            @Override
            public final void setLogLevel(int level) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeInt(level);
                        boolean _status = mRemote.transact(24, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 25 with one int of request flags; DebugInfo is parsed behind a reply marker.
             */
            @Override
            public final DebugInfo getDebugInfo(int requestFlags) {
                try {
                    DebugInfo _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeInt(requestFlags);
                        boolean _status = mRemote.transact(25, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = DebugInfo.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 17 with seven values written in parameter order. Example: strictly true,
             * wildcards {"*.log"}, keyword null encodes as 1, a one-element array, a null string,
             * then excluded, specific, type and mode.
             */
            @Override
            public final ParcelData<FileMonitorRecord> queryFileMonitor(
                    boolean strictly, String[] wildcards,
                    String keyword, String[] excluded,
                    String specific,
                    String type,
                    String mode
            ) {
                try {
                    ParcelData<FileMonitorRecord> _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        // Written first, so the receiver's first read is this 1 or 0.
                        _data.writeInt(((strictly) ? (1) : (0)));
                        _data.writeStringArray(wildcards);
                        _data.writeString(keyword);

                        _data.writeStringArray(excluded);
                        _data.writeString(specific);
                        _data.writeString(type);
                        _data.writeString(mode);

                        boolean _status = mRemote.transact(17, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = ParcelData.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 2001 with one int; createStringArray yields null when the service wrote a null
             * array.
             */
            @Override
            public final String[] getPackagesForUid(int uid) {
                try {
                    String[] _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeInt(uid);
                        boolean _status = mRemote.transact(2001, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = _reply.createStringArray();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 2002 with target then mask; the int result is returned as written.
             */
            @Override
            public final int checkAccess(String target, int mask) {
                try {
                    int _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(target);
                        _data.writeInt(mask);
                        boolean _status = mRemote.transact(2002, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = _reply.readInt();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 1009. Each file carries its own marker, so src null with dest present encodes
             * as 0, 1, then dest's fields.
             */
            @Override
            public final boolean moveFile(ServerFile src, ServerFile dest) {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        if (src != null) {
                            _data.writeInt(1);
                            src.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        if (dest != null) {
                            _data.writeInt(1);
                            dest.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        boolean _status = mRemote.transact(1009, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 84 with one int uid; boolean result.
             */
            @Override
            public final boolean isUidAllowed(int uid) {
                try {
                    boolean _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeInt(uid);
                        boolean _status = mRemote.transact(84, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        _result = (0 != _reply.readInt());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * Code 43 with packageName, userId, flags, matching queryRedirect's order; the list
             * result is null for a 0 marker.
             */
            @Override
            public final ParcelData<SimpleMountInfo> getMountInfo(String packageName, int userId, int flags) {
                try {
                    ParcelData<SimpleMountInfo> _result;
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("moe.shizuku.redirectstorage.IService");
                        _data.writeString(packageName);
                        _data.writeInt(userId);
                        _data.writeInt(flags);
                        boolean _status = mRemote.transact(43, _data, _reply, 0);
                        if (!_status) {
                            int ignored = Stub.TRANSACT_FAILED;
                        }
                        _reply.readException();
                        if ((0 != _reply.readInt())) {
                            _result = ParcelData.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            // Rethrows a checked exception (such as RemoteException) without declaring it.
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to T is unchecked and erased, so no ClassCastException can occur here;
                // the throwable leaves with its real type, and the declared RuntimeException
                // return value is never produced.
                throw (T) thrown;
            }
        }
    }
}
