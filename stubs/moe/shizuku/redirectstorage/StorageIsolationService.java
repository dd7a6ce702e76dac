// Stand-in for the root service of protocol version 355 that the manager app talks to through
// IRedirectService.Stub.Proxy (descriptor moe.shizuku.redirectstorage.IService). No folder holds
// that service (001's is version 145 and its codes mean other calls). This Binder answers the
// codes of the calls the app makes, on this machine: redirect configs per package and user, mount
// infos, templates, observers and settings in memory; installed packages from the PackageManager; files
// listed, stat'ed, opened, moved and deleted inside a storage folder, each recorded in a
// file-monitor table (SQLite), and the sizes of a package's folders; a backup of the configs
// written to a file the app hands in; debug info; the app's event
// callbacks, with the enhance module's version that its installer leaves in the service's data
// folder; each package's state bits; the remote provider and cursor for media queries. As the
// registered service it tells system_server's "__SR" broker which uids are isolated, and it hands
// the package changes the broker forwards to the app's WorkService. It holds no licence and
// answers no licence check.
package moe.shizuku.redirectstorage;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IContentProvider;
import android.content.Intent;
import android.content.ContentProviderNative;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.UserHandle;
import android.system.ErrnoException;
import android.system.Os;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import moe.shizuku.redirectstorage.model.DebugInfo;
import moe.shizuku.redirectstorage.model.FileMonitorRecord;
import moe.shizuku.redirectstorage.model.FolderSizeEntry;
import moe.shizuku.redirectstorage.model.ParcelStructStat;
import moe.shizuku.redirectstorage.model.ServerFile;
import moe.shizuku.redirectstorage.utils.BinderRegistrar;
import moe.shizuku.redirectstorage.utils.ParcelData;

public class StorageIsolationService extends Binder {

    static final String DESCRIPTOR = "moe.shizuku.redirectstorage.IService";
    static final String DEFAULT_TARGET = "Android/data/%s/sdcard";
    static final int WRITE_RETURN = Parcelable.PARCELABLE_WRITE_RETURN_VALUE;

    final Context context;
    /** The folder that holds each user's storage (as /storage/emulated does), one folder per user id. */
    public final File storage;
    /** The service's own data folder, where the enhance module's installer leaves .module_version. */
    public static final File DATA = new File(Environment.getDataDirectory(), "misc/storage_isolation");
    final SQLiteDatabase records = SQLiteDatabase.create(null);
    final List<RedirectPackageInfo> redirects = new CopyOnWriteArrayList<>();
    final List<ObserverInfo> observers = new CopyOnWriteArrayList<>();
    final List<SimpleMountInfo> mounts = new CopyOnWriteArrayList<>();
    final List<MountDirsTemplate> templates = new CopyOnWriteArrayList<>();
    final List<IBinder> moveListeners = new CopyOnWriteArrayList<>();
    final DebugInfo debugInfo = new DebugInfo();
    final boolean[] features = new boolean[6];
    final Map<String, String> settings = new ConcurrentHashMap<>();
    String storagePath;
    boolean killMediaStorageOnStart;
    int logLevel;
    IBinder callback;
    int callbackUser;

    public StorageIsolationService(Context context, File storage) {
        this.context = context;
        this.storage = storage;
        userRoot(0).mkdirs();
        debugInfo.mediaPathFromNative = storage.getAbsolutePath();
        records.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, user INTEGER, package TEXT,"
                + " path TEXT, func TEXT, flags INTEGER, timestamp INTEGER)");
    }

    /**
     * Starts the service as its starter would: hands its binder to system_server's "__SR" broker,
     * then enables the broker's vold guard (action 3) with the uids of its redirected apps (action 5).
     */
    public static StorageIsolationService start(Context context, File storage) {
        StorageIsolationService service = new StorageIsolationService(context, storage);
        BinderRegistrar.register(service);
        service.tellBroker(3, data -> {
        });
        service.tellBroker(5, data -> data.writeIntArray(service.redirects.stream().filter(info -> info.enabled)
                .mapToInt(info -> service.uid(info.packageName, info.userId)).filter(uid -> uid != -1).toArray()));
        return service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        try {
            if (reply != null) reply.writeNoException();
            if (!answer(code, data, reply)) {
                if (reply != null) reply.setDataSize(0);
                return super.onTransact(code, data, reply, flags);
            }
        } catch (RuntimeException | IOException | ErrnoException e) {
            debugInfo.addException(e);
            if (reply == null) return true;
            reply.setDataSize(0);
            reply.writeException(e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e.toString()));
        }
        return true;
    }

    /** Reads the arguments of code from data and writes its result to reply; false for a code it does not know. */
    boolean answer(int code, Parcel data, Parcel reply) throws IOException, ErrnoException, RemoteException {
        switch (code) {
            case 1: // getVersion
                reply.writeInt(355);
                return true;
            case 2: { // getAllRedirects(flags, userId)
                int flags = data.readInt();
                reply.writeTypedObject(new ParcelData<>(listRedirects(flags, data.readInt())), WRITE_RETURN);
                return true;
            }
            case 3: { // queryRedirect(packageName, userId, flags)
                String packageName = data.readString();
                int userId = data.readInt();
                reply.writeTypedObject(findRedirect(packageName, userId, data.readInt()), WRITE_RETURN);
                return true;
            }
            case 4: // addRedirect(info, flags)
                putRedirect(data.readTypedObject(RedirectPackageInfo.CREATOR));
                return true;
            case 6: { // removeRedirect(packageName, userId): the app's uid is no longer isolated
                RedirectPackageInfo key = new RedirectPackageInfo(data.readString(), data.readInt());
                int index = redirects.indexOf(key);
                if (index >= 0 && redirects.remove(index).enabled) isolate(uid(key.packageName, key.userId), false);
                sendCounts();
                return true;
            }
            case 7: { // getObservers(packageName or null, userId or -1)
                String packageName = data.readString();
                int userId = data.readInt();
                List<ObserverInfo> list = new ArrayList<>();
                for (ObserverInfo info : observers) {
                    if ((packageName == null || packageName.equals(info.packageName)) && (userId == -1 || info.userId == userId)) {
                        list.add(info);
                    }
                }
                reply.writeTypedObject(new ParcelData<>(list), WRITE_RETURN);
                return true;
            }
            case 8: // addObserver(info)
                reply.writeTypedObject(putObserver(data.readTypedObject(ObserverInfo.CREATOR), false), WRITE_RETURN);
                return true;
            case 23: { // updateObserver(info, userId)
                ObserverInfo info = data.readTypedObject(ObserverInfo.CREATOR);
                data.readInt();
                reply.writeTypedObject(putObserver(info, true), WRITE_RETURN);
                return true;
            }
            case 9: // removeObserver(info)
                reply.writeInt(observers.remove(data.readTypedObject(ObserverInfo.CREATOR)) ? 1 : 0);
                return true;
            case 10: { // getPackageState(packageName, userId): files in the package's storage outside its shared folders
                String packageName = data.readString();
                int userId = data.readInt();
                RedirectPackageInfo info = findRedirect(packageName, userId, 0);
                String[] names = target(packageName, userId).list();
                int count = 0;
                for (String name : names != null ? names : new String[0]) {
                    if (info == null || info.mountDirs == null || !info.mountDirs.contains(name)) count++;
                }
                reply.writeInt(count);
                return true;
            }
            case 11: // getDescription
                reply.writeString("service 355 (stand-in)");
                return true;
            case 17: { // queryFileMonitor(distinct, columns, selection, args, groupBy, orderBy, limit)
                boolean distinct = data.readInt() != 0;
                String[] columns = data.createStringArray();
                String selection = data.readString();
                String[] args = data.createStringArray();
                String groupBy = data.readString();
                String orderBy = data.readString();
                List<FileMonitorRecord> list = new ArrayList<>();
                try (Cursor cursor = records.query(distinct, "records", columns, selection, args, groupBy, null, orderBy, data.readString())) {
                    while (cursor.moveToNext()) {
                        list.add(toRecord(cursor));
                    }
                }
                reply.writeTypedObject(new ParcelData<>(list), WRITE_RETURN);
                return true;
            }
            case 18: { // deleteFileMonitorRecords(where, args)
                String where = data.readString();
                reply.writeInt(records.delete("records", where, data.createStringArray()));
                return true;
            }
            case 20: // registerObserver(FileMoveListener)
                moveListeners.add(data.readStrongBinder());
                return true;
            case 21: // unregisterObserver(FileMoveListener)
                moveListeners.remove(data.readStrongBinder());
                return true;
            case 24: // setLogLevel(level)
                logLevel = data.readInt();
                return true;
            case 25: // getDebugInfo(flags)
                data.readInt();
                reply.writeTypedObject(debugInfo, WRITE_RETURN);
                return true;
            case 26: // getStoragePath
                reply.writeString(storagePath);
                return true;
            case 27: { // setStoragePath(path or null for the default): a path that is no folder is refused
                String path = data.readString();
                if (path != null && !new File(path).isDirectory()) throw new IllegalArgumentException("invalid path");
                storagePath = path;
                changed();
                return true;
            }
            case 38: // getTemplates
                reply.writeTypedObject(new ParcelData<>(new ArrayList<>(templates)), WRITE_RETURN);
                return true;
            case 40: { // applyTemplate(template): adds it or replaces the one of its id; one without folders is dropped
                MountDirsTemplate template = data.readTypedObject(MountDirsTemplate.CREATOR);
                templates.removeIf(old -> old.id.equals(template.id));
                if (template.entries != null && !template.entries.isEmpty()) {
                    if (template.id == null) template.id = UUID.randomUUID().toString();
                    templates.add(template);
                }
                changed();
                return true;
            }
            case 43: { // getMountInfo(targetPackage or null, flags, userId or -1)
                String packageName = data.readString();
                data.readInt();
                int userId = data.readInt();
                List<SimpleMountInfo> list = new ArrayList<>();
                for (SimpleMountInfo info : mounts) {
                    if ((packageName == null || packageName.equals(info.targetPackage)) && (userId == -1 || info.userId == userId)) {
                        list.add(info);
                    }
                }
                reply.writeTypedObject(new ParcelData<>(list), WRITE_RETURN);
                return true;
            }
            case 44: { // addMountInfo(info, flags): a new one gets an id, one of a known id is replaced
                SimpleMountInfo info = data.readTypedObject(SimpleMountInfo.CREATOR);
                data.readInt();
                mounts.removeIf(old -> old.getId().equals(info.getId()));
                if (info.getId() == null) info.setId(UUID.randomUUID().toString());
                mounts.add(info);
                changed();
                reply.writeInt(1);
                return true;
            }
            case 52: // getKillMediaStorageOnStart
                reply.writeInt(killMediaStorageOnStart ? 1 : 0);
                return true;
            case 53: // setKillMediaStorageOnStart
                killMediaStorageOnStart = data.readInt() != 0;
                changed();
                return true;
            case 84: // isUserEnabled(userId): the user has a storage folder
                reply.writeInt(userRoot(data.readInt()).isDirectory() ? 1 : 0);
                return true;
            case 56: // setMonitorEnabled
                setFeature(1, data.readInt() != 0);
                return true;
            case 15: // setRedirectEnabled: the fix-interaction switch
                setFeature(3, data.readInt() != 0);
                return true;
            case 83: // setEnabled: the export notification switch
                setFeature(4, data.readInt() != 0);
                return true;
            case 62: // getProvider(provider binder)
                reply.writeStrongBinder(new RemoteProvider(ContentProviderNative.asInterface(data.readStrongBinder()), context));
                return true;
            case 64: { // watchPackage(packageName, userId, FileCalculatorListener), oneway: the sizes of the package's folders, once
                String packageName = data.readString();
                int userId = data.readInt();
                IBinder listener = data.readStrongBinder();
                List<FolderSizeEntry> sizes = new ArrayList<>();
                File[] files = target(packageName, userId).listFiles();
                for (File file : files != null ? files : new File[0]) {
                    FolderSizeEntry entry = new FolderSizeEntry(ServerFile.fromRedirectTarget(file.getName(), packageName, userId));
                    entry.setSize(size(file));
                    sizes.add(entry);
                }
                Parcel result = Parcel.obtain();
                try {
                    result.writeInterfaceToken("moe.shizuku.redirectstorage.IFileCalculatorListener");
                    result.writeTypedObject(new ParcelData<>(sizes), 0);
                    listener.transact(1, result, null, FLAG_ONEWAY);
                } finally {
                    result.recycle();
                }
                return true;
            }
            case 66: { // listPaths(packageName, userId, includeFiles): what the package keeps in its storage
                File dir = target(data.readString(), data.readInt());
                boolean includeFiles = data.readInt() != 0;
                List<String> list = new ArrayList<>();
                File[] files = dir.listFiles();
                for (File file : files != null ? files : new File[0]) {
                    if (includeFiles || file.isDirectory()) list.add(file.getName());
                }
                reply.writeStringList(list);
                return true;
            }
            case 67: { // addMountDirs(config, packageName, userId)
                MountDirsConfig config = data.readTypedObject(MountDirsConfig.CREATOR);
                RedirectPackageInfo info = findRedirect(data.readString(), data.readInt(), 4);
                info.mountDirsConfig = config;
                putRedirect(info);
                reply.writeInt(1);
                return true;
            }
            case 76: { // getPackagesOfTemplate(templateId)
                String id = data.readString();
                List<RedirectPackageInfo> list = new ArrayList<>();
                for (RedirectPackageInfo info : redirects) {
                    if (info.mountDirsConfig != null && info.mountDirsConfig.customDirs != null && info.mountDirsConfig.customDirs.contains(id)) {
                        list.add(info);
                    }
                }
                reply.writeTypedObject(new ParcelData<>(list), WRITE_RETURN);
                return true;
            }
            case 86: { // sendFile(fd, name), oneway: runs once the caller has gone on, as in the service's own process
                ParcelFileDescriptor fd = data.readTypedObject(ParcelFileDescriptor.CREATOR);
                data.readString();
                new Handler(Looper.getMainLooper()).post(() -> backup(fd));
                return true;
            }
            case 90: // getString(key): a setting of the service
                reply.writeString(settings.get(data.readString()));
                return true;
            case 91: // setString(key, value)
                settings.put(data.readString(), data.readString());
                changed();
                return true;
            case 1002: { // listFiles(dir, userId)
                ServerFile dir = data.readTypedObject(ServerFile.CREATOR);
                data.readInt();
                List<ServerFile> list = new ArrayList<>();
                File[] files = resolve(dir).listFiles();
                for (File file : files != null ? files : new File[0]) {
                    ServerFile child = new ServerFile(dir, file.getName());
                    child.setIsDirectory(file.isDirectory());
                    child.setStat(new ParcelStructStat(Os.stat(file.getPath())));
                    list.add(child);
                }
                record(dir, "opendir", 1);
                reply.writeTypedObject(new ParcelData<>(list), WRITE_RETURN);
                return true;
            }
            case 1003: // getRealPath
                reply.writeString(resolve(data.readTypedObject(ServerFile.CREATOR)).getPath());
                return true;
            case 1004: { // openFile(file, mode)
                ServerFile file = data.readTypedObject(ServerFile.CREATOR);
                String mode = data.readString();
                File real = resolve(file);
                boolean existed = real.exists();
                if (!existed && mode.contains("w")) real.getParentFile().mkdirs();
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(real, ParcelFileDescriptor.parseMode(mode));
                record(file, existed ? "open" : "creat", existed ? 1 | 32 : 1 | 4);
                reply.writeTypedObject(fd, WRITE_RETURN);
                return true;
            }
            case 1005: // getFileModified
                reply.writeLong(resolve(data.readTypedObject(ServerFile.CREATOR)).lastModified());
                return true;
            case 1006: // isFileExists
                reply.writeInt(resolve(data.readTypedObject(ServerFile.CREATOR)).exists() ? 1 : 0);
                return true;
            case 1007: // getFileSize
                reply.writeLong(resolve(data.readTypedObject(ServerFile.CREATOR)).length());
                return true;
            case 1008: { // getFileStat
                File file = resolve(data.readTypedObject(ServerFile.CREATOR));
                reply.writeTypedObject(file.exists() ? new ParcelStructStat(Os.stat(file.getPath())) : null, WRITE_RETURN);
                return true;
            }
            case 1009: { // moveFile(source, target)
                ServerFile source = data.readTypedObject(ServerFile.CREATOR);
                ServerFile target = data.readTypedObject(ServerFile.CREATOR);
                File to = resolve(target);
                to.getParentFile().mkdirs();
                boolean moved = !to.exists() && resolve(source).renameTo(to);
                record(source, "rename", moved ? 1 : 2);
                for (IBinder listener : moveListeners) {
                    sendProgress(listener, target.getPackageName(), target.getUserId());
                }
                reply.writeInt(moved ? 1 : 0);
                return true;
            }
            case 1011: { // deleteFile
                ServerFile file = data.readTypedObject(ServerFile.CREATOR);
                boolean deleted = resolve(file).delete();
                record(file, "unlink", deleted ? 1 : 2);
                reply.writeInt(deleted ? 1 : 0);
                return true;
            }
            case 2001: // getPackagesForUid
                reply.writeStringArray(context.getPackageManager().getPackagesForUid(data.readInt()));
                return true;
            case 2002: { // getUidForSharedUser(sharedUserId, userId)
                List<PackageInfo> shared = sharedUser(data.readString());
                data.readInt();
                reply.writeInt(shared.isEmpty() ? -1 : shared.get(0).applicationInfo.uid);
                return true;
            }
            case 2003: { // getInstalledPackages(flags, userId)
                int flags = data.readInt();
                data.readInt();
                reply.writeTypedObject(new ParcelData<>(context.getPackageManager().getInstalledPackages(flags)), WRITE_RETURN);
                return true;
            }
            case 2004: // getPackageInfo(packageName, flags, userId)
                reply.writeTypedObject(packageInfo(data.readString(), data.readInt()), WRITE_RETURN);
                return true;
            case 2006: { // getApplicationInfo(packageName, flags, userId)
                PackageInfo info = packageInfo(data.readString(), data.readInt());
                reply.writeTypedObject(info != null ? info.applicationInfo : null, WRITE_RETURN);
                return true;
            }
            case 20002: // registerEventCallback(callback, userId), oneway
                callback = data.readStrongBinder();
                callbackUser = data.readInt();
                sendState();
                return true;
            case 10004: // packageChanged(action, packageName, uid), oneway: from 006's package receiver in system_server
                packageChanged(data.readString(), data.readString(), data.readInt());
                return true;
            default:
                return false;
        }
    }

    /** Writes a backup of the configs to fd; the app's callback hears that it starts (12) and of each package (10). */
    void backup(ParcelFileDescriptor fd) {
        Parcel progress = callbackData();
        if (progress != null) sendCallback(12, progress);
        Parcel backup = Parcel.obtain();
        try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(fd)) {
            backup.writeInt(355);
            backup.writeTypedList(redirects);
            backup.writeTypedList(observers);
            backup.writeTypedList(mounts);
            backup.writeTypedList(templates);
            out.write(backup.marshall());
        } catch (IOException e) {
            debugInfo.addException(e);
            return;
        } finally {
            backup.recycle();
        }
        for (RedirectPackageInfo info : redirects) {
            progress = callbackData();
            if (progress == null) break;
            progress.writeString(info.packageName);
            sendCallback(10, progress);
        }
    }

    List<PackageInfo> sharedUser(String sharedUserId) {
        List<PackageInfo> list = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (Objects.equals(sharedUserId, info.sharedUserId)) list.add(info);
        }
        return list;
    }

    PackageInfo packageInfo(String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The configured packages of userId (-1 all), as the service of version 145 lists them: flag 2
     * keeps the enabled ones, 4 adds installed packages without a config, 8 loads each package's
     * info and keeps the installed ones that ask for storage.
     */
    List<RedirectPackageInfo> listRedirects(int flags, int userId) {
        List<RedirectPackageInfo> list = new ArrayList<>();
        for (RedirectPackageInfo stored : redirects) {
            RedirectPackageInfo info = new RedirectPackageInfo(stored);
            if ((userId == -1 || info.userId == userId) && withState(info, flags)) list.add(info);
        }
        if ((flags & 4) != 0) {
            for (PackageInfo installed : context.getPackageManager().getInstalledPackages(0)) {
                RedirectPackageInfo info = new RedirectPackageInfo(installed.packageName, Math.max(userId, 0));
                if (!redirects.contains(info) && withState(info, flags)) list.add(info);
            }
        }
        return list;
    }

    /** The config of a package, a copy with its state (flags as above), or null. */
    RedirectPackageInfo findRedirect(String packageName, int userId, int flags) {
        RedirectPackageInfo info = new RedirectPackageInfo(packageName, userId);
        int index = redirects.indexOf(info);
        if (index >= 0) {
            info = new RedirectPackageInfo(redirects.get(index));
        } else if ((flags & 4) == 0) {
            return null;
        }
        return withState(info, flags) ? info : null;
    }

    boolean withState(RedirectPackageInfo info, int flags) {
        if ((flags & 2) != 0 && !info.enabled) return false;
        if ((flags & 8) == 0) return true;
        info.packageInfo = packageInfo(info.packageName, PackageManager.GET_PERMISSIONS);
        if (info.packageInfo == null || info.packageInfo.requestedPermissions == null) return false;
        List<String> permissions = Arrays.asList(info.packageInfo.requestedPermissions);
        info.systemApp = (info.packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
        if (info.packageInfo.sharedUserId != null) {
            info.sharedPackages = new ArrayList<>();
            for (PackageInfo other : sharedUser(info.packageInfo.sharedUserId)) info.sharedPackages.add(other.packageName);
        }
        info.storagePermissionGranted = context.getPackageManager().checkPermission(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, info.packageName) == PackageManager.PERMISSION_GRANTED;
        // the app's state bits: 0x20 the storage permission is granted, 1 the app keeps its storage folder
        info.state = (info.storagePermissionGranted ? 0x20 : 0) | (target(info.packageName, info.userId).isDirectory() ? 1 : 0);
        return permissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || permissions.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Stores the config of a package (replacing the old one); an enabled package gets its storage
     * folder, and a package switched on or off is isolated or no longer.
     */
    public void putRedirect(RedirectPackageInfo info) {
        info.packageInfo = null;
        int index = redirects.indexOf(info);
        boolean wasEnabled = index >= 0 && redirects.get(index).enabled;
        redirects.remove(info);
        redirects.add(info);
        if (info.enabled) target(info.packageName, info.userId).mkdirs();
        if (info.enabled != wasEnabled) isolate(uid(info.packageName, info.userId), info.enabled);
        sendCounts();
    }

    /** The uid of an installed package for userId, or -1. */
    int uid(String packageName, int userId) {
        PackageInfo info = packageInfo(packageName, 0);
        return info != null ? UserHandle.getUid(userId, info.applicationInfo.uid) : -1;
    }

    /** Adds uid to or removes it from the uids whose remounts the broker's vold guard blocks (action 4). */
    void isolate(int uid, boolean isolated) {
        if (uid == -1) return;
        tellBroker(4, data -> {
            data.writeInt(uid);
            data.writeByte((byte) (isolated ? 1 : 0));
        });
    }

    /** A "__SR" call to system_server's broker (BinderRegistrar's): action, then args. */
    void tellBroker(int action, Consumer<Parcel> args) {
        try {
            BinderRegistrar.transact(action, args);
        } catch (RuntimeException | RemoteException e) {
            debugInfo.addException(e);
        }
    }

    /**
     * A package added or removed (not replaced), as 001's package watcher handles it for the app:
     * the app's WorkService hears of an added app that asks for storage, with its package info, and
     * of every removed one; an added redirected app is isolated again, a removed one no longer.
     */
    void packageChanged(String action, String packageName, int uid) {
        int userId = UserHandle.getUserId(uid);
        Intent work = new Intent().setComponent(ComponentName.createRelative("moe.shizuku.redirectstorage", ".service.WorkService"))
                .putExtra("moe.shizuku.redirectstorage.extra.MIN_COMPATIBLE_VERSION", 267);
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            RedirectPackageInfo info = findRedirect(packageName, userId, 12);
            if (info == null) return;
            if (info.enabled) isolate(uid, true);
            work.setAction("moe.shizuku.redirectstorage.action.PACKAGE_ADDED")
                    .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_INFO", info.packageInfo);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            isolate(uid, false);
            work.setAction("moe.shizuku.redirectstorage.action.PACKAGE_REMOVED")
                    .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", packageName)
                    .putExtra("moe.shizuku.redirectstorage.extra.USER_ID", userId);
        } else {
            return;
        }
        context.startForegroundService(work);
    }

    /**
     * Adds an observer, or with replace the one of its package and source; the answer is 0 when it
     * is stored, else the clash with another observer of the package: 1 the same source, 2 the same
     * target, 3 one folder inside the other.
     */
    ObserverInfo.ObserverMatch putObserver(ObserverInfo info, boolean replace) {
        for (ObserverInfo other : observers) {
            if (!Objects.equals(other.packageName, info.packageName) || (replace && other.equals(info))) continue;
            int clash = other.source.equals(info.source) ? 1 : other.target.equals(info.target) ? 2
                    : inside(info.source, other.source) || inside(info.target, other.target) ? 3 : 0;
            if (clash != 0) return new ObserverInfo.ObserverMatch(clash, other);
        }
        observers.remove(info);
        observers.add(info);
        changed();
        return new ObserverInfo.ObserverMatch(0, info);
    }

    static long size(File file) {
        File[] children = file.listFiles();
        long size = children == null ? file.length() : 0;
        for (File child : children != null ? children : new File[0]) size += size(child);
        return size;
    }

    static boolean inside(String a, String b) {
        return (a + "/").startsWith(b + "/") || (b + "/").startsWith(a + "/");
    }

    File userRoot(int userId) {
        return new File(storage, String.valueOf(userId));
    }

    /** The storage folder of a package: its redirect target under its user's storage. */
    File target(String packageName, int userId) {
        RedirectPackageInfo info = findRedirect(packageName, userId, 0);
        String target = info != null && info.redirectTarget != null ? info.redirectTarget
                : storagePath != null ? storagePath : DEFAULT_TARGET;
        return new File(userRoot(userId), String.format(target, packageName));
    }

    /** A file of the app: under the storage root of its user, or under a package's storage folder. */
    File resolve(ServerFile file) {
        File root = file.isStorageRoot() ? userRoot(file.getUserId()) : target(file.getPackageName(), file.getUserId());
        File real = new File(root, file.getRelativePath());
        if (!real.toPath().normalize().startsWith(root.toPath().normalize())) {
            throw new SecurityException("outside the storage: " + file.getRelativePath());
        }
        return real;
    }

    /** A file-monitor record of func on file by the caller, with its path as apps see it. */
    void record(ServerFile file, String func, int flags) {
        int uid = Binder.getCallingUid();
        String caller = context.getPackageManager().getNameForUid(uid);
        String path = resolve(file).getPath().substring(storage.getPath().length());
        ContentValues values = new ContentValues();
        values.put("user", uid / 100000);
        values.put("package", caller != null ? caller : String.valueOf(uid));
        values.put("path", "/storage/emulated" + path);
        values.put("func", func);
        values.put("flags", file.isStorageRoot() ? flags : flags | 64);
        values.put("timestamp", System.currentTimeMillis());
        records.insert("records", null, values);
    }

    static FileMonitorRecord toRecord(Cursor cursor) {
        FileMonitorRecord record = new FileMonitorRecord();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            switch (cursor.getColumnName(i)) {
                case "id": record.id = cursor.getLong(i); break;
                case "user": record.user = cursor.getInt(i); break;
                case "package": record.packageName = cursor.getString(i); break;
                case "path": record.path = cursor.getString(i); break;
                case "func": record.func = cursor.getString(i); break;
                case "flags": record.flags = cursor.getInt(i); break;
                case "timestamp": record.timestamp = cursor.getLong(i); break;
            }
        }
        return record;
    }

    void changed() {
        debugInfo.lastConfigSaved = System.currentTimeMillis();
    }

    void setFeature(int index, boolean enabled) {
        features[index] = enabled;
        Parcel data = callbackData();
        if (data == null) return;
        data.writeInt(index);
        data.writeInt(enabled ? 1 : 0);
        sendCallback(6, data);
    }

    /** Callback 2: the counts, the enhance module's version, the feature flags and that the service is ready. */
    void sendState() {
        Parcel data = callbackData();
        if (data == null) return;
        int[] counts = counts();
        Bundle bundle = new Bundle();
        bundle.putLong("a1", counts[0]);
        bundle.putLong("a2", counts[1]);
        List<String> module = module();
        bundle.putInt("a6", moduleVersion(module));
        if (module.size() > 2) {
            bundle.putString("a7", module.get(1));
            bundle.putString("a11", module.get(2));
        }
        bundle.putBooleanArray("a8", features.clone());
        bundle.putBoolean("a10", true);
        data.writeTypedObject(bundle, 0);
        sendCallback(2, data);
    }

    /** Callback 3: how many packages of the callback's user are redirected, and how many of them have their storage folder. */
    void sendCounts() {
        changed();
        Parcel data = callbackData();
        if (data == null) return;
        int[] counts = counts();
        data.writeLong(counts[0]);
        data.writeLong(counts[1]);
        sendCallback(3, data);
    }

    /** The lines of .module_version in the data folder, which the enhance module's installer writes: version code, name, variant. */
    List<String> module() {
        try {
            return Files.readAllLines(new File(DATA, ".module_version").toPath());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** The enhance module's version code, read from its first line as 001 reads it; -1 without it. */
    static int moduleVersion(List<String> module) {
        try {
            return Integer.parseInt(module.get(0));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    int[] counts() {
        int[] counts = new int[2];
        for (RedirectPackageInfo info : redirects) {
            if (info.enabled && info.userId == callbackUser) {
                counts[0]++;
                if (target(info.packageName, info.userId).isDirectory()) counts[1]++;
            }
        }
        return counts;
    }

    Parcel callbackData() {
        if (callback == null) return null;
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("rikka.storageisolation.IStorageIsolationApplication");
        return data;
    }

    void sendCallback(int code, Parcel data) {
        try {
            callback.transact(code, data, null, FLAG_ONEWAY);
        } catch (RemoteException e) {
            callback = null;
        } finally {
            data.recycle();
        }
    }

    /** Tells a FileMoveListener that the move for packageName is done (1 of 1). */
    void sendProgress(IBinder listener, String packageName, int userId) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("moe.shizuku.redirectstorage.IFileMoveListener");
            data.writeString(packageName);
            data.writeInt(userId);
            data.writeInt(1);
            data.writeInt(1);
            listener.transact(1, data, reply, 0);
        } catch (RemoteException e) {
            moveListeners.remove(listener);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * The provider the app hands in (the media provider), queried with the service's identity:
     * query (code 1) gives a RemoteCursor, openAssetFile (code 8) a read-only file.
     */
    static class RemoteProvider extends Binder {
        static final String DESCRIPTOR = "moe.shizuku.redirectstorage.provider.IRemoteProvider";
        final IContentProvider provider;
        final Context context;

        RemoteProvider(IContentProvider provider, Context context) {
            this.provider = provider;
            this.context = context;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1 && code != 8) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            Uri uri = data.readTypedObject(Uri.CREATOR);
            try {
                if (code == 1) {
                    String[] projection = data.createStringArray();
                    String selection = data.readString();
                    String[] selectionArgs = data.createStringArray();
                    Bundle args = ContentResolver.createSqlQueryBundle(selection, selectionArgs, data.readString());
                    Cursor cursor = provider.query(context.getAttributionSource(), uri, projection, args, null);
                    reply.writeNoException();
                    reply.writeStrongBinder(cursor != null ? new RemoteCursor(cursor) : null);
                } else {
                    AssetFileDescriptor file = provider.openAssetFile(context.getAttributionSource(), uri, data.readString(), null);
                    reply.writeNoException();
                    reply.writeTypedObject(file, WRITE_RETURN);
                }
            } catch (IOException e) {
                reply.writeException(new IllegalStateException(e.toString()));
            }
            return true;
        }
    }

    /** A cursor of the service, read by the app through RemoteCursor2's codes. */
    static class RemoteCursor extends Binder {
        static final String DESCRIPTOR = "moe.shizuku.redirectstorage.provider.IRemoteCursor";
        final Cursor cursor;

        RemoteCursor(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < 1 || code > 33) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            Cursor c = cursor;
            int column = code >= 15 && code <= 26 && code != 16 && code != 17 ? data.readInt() : 0;
            reply.writeNoException();
            switch (code) {
                case 1: reply.writeInt(c.getCount()); break;
                case 2: reply.writeInt(c.getPosition()); break;
                case 3: reply.writeInt(c.move(data.readInt()) ? 1 : 0); break;
                case 4: reply.writeInt(c.moveToPosition(data.readInt()) ? 1 : 0); break;
                case 5: reply.writeInt(c.moveToFirst() ? 1 : 0); break;
                case 6: reply.writeInt(c.moveToLast() ? 1 : 0); break;
                case 7: reply.writeInt(c.moveToNext() ? 1 : 0); break;
                case 8: reply.writeInt(c.moveToPrevious() ? 1 : 0); break;
                case 9: reply.writeInt(c.isFirst() ? 1 : 0); break;
                case 10: reply.writeInt(c.isLast() ? 1 : 0); break;
                case 11: reply.writeInt(c.isBeforeFirst() ? 1 : 0); break;
                case 12: reply.writeInt(c.isAfterLast() ? 1 : 0); break;
                case 13: reply.writeInt(c.getColumnIndex(data.readString())); break;
                case 14: reply.writeInt(c.getColumnIndexOrThrow(data.readString())); break;
                case 15: reply.writeString(c.getColumnName(column)); break;
                case 16: reply.writeStringArray(c.getColumnNames()); break;
                case 17: reply.writeInt(c.getColumnCount()); break;
                case 18: reply.writeByteArray(c.getBlob(column)); break;
                case 19: reply.writeString(c.getString(column)); break;
                case 20: reply.writeInt(c.getShort(column)); break;
                case 21: reply.writeInt(c.getInt(column)); break;
                case 22: reply.writeLong(c.getLong(column)); break;
                case 23: reply.writeFloat(c.getFloat(column)); break;
                case 24: reply.writeDouble(c.getDouble(column)); break;
                case 25: reply.writeInt(c.getType(column)); break;
                case 26: reply.writeInt(c.isNull(column) ? 1 : 0); break;
                case 27: c.close(); break;
                case 28: reply.writeInt(c.isClosed() ? 1 : 0); break;
                case 29: reply.writeTypedObject(c.getNotificationUri(), WRITE_RETURN); break;
                case 30: reply.writeInt(c.getWantsAllOnMoveCalls() ? 1 : 0); break;
                case 31: c.setExtras(data.readTypedObject(Bundle.CREATOR)); break;
                case 32: reply.writeTypedObject(c.getExtras(), WRITE_RETURN); break;
                case 33: reply.writeTypedObject(c.respond(data.readTypedObject(Bundle.CREATOR)), WRITE_RETURN); break;
            }
            return true;
        }
    }
}
