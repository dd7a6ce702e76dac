package moe.shizuku.redirectstorage;

import android.net.Uri;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.List;

import moe.shizuku.redirectstorage.model.IOHistoryInfo;
import moe.shizuku.redirectstorage.model.ParcelStructStat;
import moe.shizuku.redirectstorage.model.ServerStatus;
import moe.shizuku.redirectstorage.utils.ParcelData;

/**
 * Binder interface of the storage redirect server, which BinderRequest looks up as
 * "storage_redirect". Any call can throw RemoteException when the transaction fails.
 */
public interface IService extends IInterface {

    boolean isInjectExists() throws RemoteException;
    int getVersion() throws RemoteException;
    int getModuleVersion() throws RemoteException;
    int isLicenseValid() throws RemoteException;
    String getDefaultRedirectTarget() throws RemoteException;
    /**
     * BinderRequest passes its command-line value here unchanged, or 0 without an argument.
     */
    void requestBinder(int userId) throws RemoteException;
    boolean isHookEnabled() throws RemoteException;

    void setHookEnabled(boolean enabled) throws RemoteException;
    void exit(boolean data) throws RemoteException;
    /**
     * The whole RedirectPackageInfo parcel crosses, including packageInfo, systemApp and
     * storagePermissionGranted.
     */
    void addRedirectPackage(RedirectPackageInfo info, int flags) throws RemoteException;

    boolean renameActualFileTo(String packageName, int userId, String path, String newName) throws RemoteException;
    boolean moveActualFileTo(String srcPackage, int srcUserId, String srcPath, String dstPackage, int dstUserId, String dstPath) throws RemoteException;

    boolean setDefaultRedirectTarget(String target) throws RemoteException;
    boolean deleteActualFile(String packageName, int userId, String path) throws RemoteException;
    boolean setDefaultMountDirectories(List<String> data) throws RemoteException;
    /**
     * Only parcelled ObserverInfo fields reach the server; online, running, pattern and the other
     * transient values do not.
     */
    boolean removeObserver(ObserverInfo info) throws RemoteException;
    boolean copyActualFileTo(String srcPackage, int srcUserId, String srcPath, String dstPackage, int dstUserId, String dstPath) throws RemoteException;
    String getSavedMediaPath() throws RemoteException;
    boolean addObserver(ObserverInfo info) throws RemoteException;
    boolean isOngoingFileMoveExists() throws RemoteException;
    void setSavedMediaPath(String path) throws RemoteException;
    List<String> getDefaultMountDirectories() throws RemoteException;
    /**
     * A listener extending FileMoveListenerStub receives onProgress through its onTransact.
     */
    void registerFileMoveListener(IFileMoveListener listener) throws RemoteException;
    void unregisterFileMoveListener(IFileMoveListener listener) throws RemoteException;
    int getNonStandardFilesCount(String packageName, int userId) throws RemoteException;
    boolean updateObserver(ObserverInfo info, int flags) throws RemoteException;
    boolean updateRedirectPackage(RedirectPackageInfo info, int flags) throws RemoteException;
    void removeRedirectPackage(String packageName, int userId) throws RemoteException;
    RedirectPackageInfo getRedirectPackageInfo(String packageName, int flags, int userId) throws RemoteException;

    /**
     * Argument order differs between calls: most take (packageName, userId, path), but
     * listDirectories and listFiles take (packageName, path, userId). Check each call site.
     */
    Uri getActualFileUri(String packageName, int userId, String path) throws RemoteException;
    ParcelFileDescriptor getActualFileDescriptor(String packageName, int userId, String path, String mode) throws RemoteException;
    List<String> listDirectories(String packageName, String path, int userId) throws RemoteException;
    List<String> listFiles(String packageName, String path, int userId) throws RemoteException;
    ParcelStructStat getFileStat(String packageName, int userId, String path) throws RemoteException;
    long getActualFileLength(String packageName, int userId, String path) throws RemoteException;
    long getActualFileLastModified(String packageName, int userId, String path) throws RemoteException;

    ParcelData<ObserverInfo> getObservers(String packageName, int userId) throws RemoteException;
    ParcelData<RedirectPackageInfo> getRedirectPackages(int flags, int userId) throws RemoteException;
    ParcelData<IOHistoryInfo> queryIoHistory(String selection, String[] selectionArgs, String sortOrder, String limit) throws RemoteException;

    ServerStatus getStatus(int flags) throws RemoteException;
    boolean isActualFileDirectory(String packageName, int userId, String path) throws RemoteException;
    boolean createActualFile(String packageName, int userId, String path) throws RemoteException;
    int deleteIoHistory(String selection, String[] selectionArgs) throws RemoteException;

}
