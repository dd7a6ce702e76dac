package moe.shizuku.redirectstorage;

import android.net.Uri;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.List;

import moe.shizuku.redirectstorage.model.ParcelStructStat;
import moe.shizuku.redirectstorage.model.ServerStatus;
import moe.shizuku.redirectstorage.utils.LazySingleton;

/**
 * Binder interface of the storage redirect server, which BinderRequest looks up as
 * "storage_redirect". Any call can throw RemoteException when the transaction fails.
 */
public interface StorageRedirectService extends IInterface {

    boolean isReady() throws RemoteException;
    int getVersion() throws RemoteException;
    int getServerPid() throws RemoteException;
    int getUid() throws RemoteException;
    String getVersionName() throws RemoteException;
    /**
     * BinderRequest passes its command-line value here unchanged, or 0 without an argument.
     */
    void setDebugMode(int debugMode) throws RemoteException;
    boolean isDebugEnabled() throws RemoteException;

    void setServerEnabled(boolean enabled) throws RemoteException;
    void setGlobalEnabled(boolean enabled) throws RemoteException;
    /**
     * The whole RedirectPackageInfo parcel crosses, including packageInfo, systemApp and
     * storagePermissionGranted.
     */
    void updatePackageInfo(RedirectPackageInfo pkg, int changeCode) throws RemoteException;

    boolean hasRedirect(String packageName, int userId, String target, String reason) throws RemoteException;
    boolean addRedirect(String packageName, int userId, String target, String reason, int flags, String description) throws RemoteException;

    boolean hasStoragePermission(String packageName) throws RemoteException;
    boolean isPathRedirected(String packageName, int user, String pathname) throws RemoteException;
    boolean addMountDirs(List<String> mountDirs) throws RemoteException;
    /**
     * Only parcelled ObserverInfo fields reach the server; online, running, pattern and the other
     * transient values do not.
     */
    boolean removeObserver(ObserverInfo api) throws RemoteException;
    boolean updateRedirect(String packageName, int userId, String source, String target, int flags, String reason) throws RemoteException;
    String getConfigPath() throws RemoteException;
    boolean addObserver(ObserverInfo api) throws RemoteException;
    boolean isServerRunning() throws RemoteException;
    void removePackage(String packageName) throws RemoteException;
    List<String> getAllPackages() throws RemoteException;
    /**
     * A listener extending FileMoveListenerStub receives onFileMoved through its onTransact.
     */
    void registerListener(FileMoveListener listener) throws RemoteException;
    void unregisterListener(FileMoveListener listener) throws RemoteException;
    int getPackageState(String packageName, int userId) throws RemoteException;
    boolean updateObserver(ObserverInfo api, int userId) throws RemoteException;
    boolean removePackageInfo(RedirectPackageInfo pkg, int userId) throws RemoteException;
    void deletePackageConfig(String sourcePackage, int userId) throws RemoteException;
    RedirectPackageInfo getPackageInfo(String packageName, int userId, int mode) throws RemoteException;

    /**
     * Argument order differs between calls: most take (packageName, uid, path), but listMountDirs
     * and listChildPaths take (packageName, path, uid). Check each call site.
     */
    Uri resolveUri(String packageName, int uid, String path) throws RemoteException;
    ParcelFileDescriptor openRedirectedFd(String packageName, int uid, String path, String mode) throws RemoteException;
    List<String> listMountDirs(String packageName, String path, int uid) throws RemoteException;
    List<String> listChildPaths(String packageName, String path, int uid) throws RemoteException;
    ParcelStructStat statPath(String packageName, int uid, String path) throws RemoteException;
    long getFileSize(String sourcePackage, int userId, String tempPath) throws RemoteException;
    long getFileModifiedTime(String sourcePackage, int userId, String tempPath) throws RemoteException;

    LazySingleton getRedirectStatus(String packageName, int userId) throws RemoteException;
    LazySingleton queryStatus(int userId, int mode) throws RemoteException;
    LazySingleton queryStatusForPaths(String sourcePackage, String[] sourcePaths, String processName, String reason) throws RemoteException;

    ServerStatus getServerStatus(int mode) throws RemoteException;
    boolean isPathAllowed(String packageName, int uid, String path) throws RemoteException;
    boolean checkPermission(String packageName, int uid, String which) throws RemoteException;
    int countMatching(String packageNames, String[] targetPaths) throws RemoteException;

}
