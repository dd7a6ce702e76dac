/*
 * Runs the Binder service that keeps per-app storage redirect settings and file observers, and
 * mirrors them to plain files in the configuration directory. At construction it loads the saved
 * configuration and replays each package entry. Manager calls then change the in-memory `packages`
 * and `observers` lists and call `scheduleSave`, which posts `reloadTask` on `handler` after a
 * delay. `saveState` writes the lists atomically, but only once `unlocked` is set. Package install
 * and removal callbacks attach or detach observers and start `ReceiverActivity`. Most remote entry
 * points first check the manager permission, and file operations go through `getActualFile`, which
 * keeps every resolved path inside the user's storage root.
 */
package moe.shizuku.redirectstorage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageInstaller;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AtomicFile;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import moe.shizuku.redirectstorage.compat.ApiCompat;
import moe.shizuku.redirectstorage.model.IOHistoryInfo;
import moe.shizuku.redirectstorage.model.ParcelStructStat;
import moe.shizuku.redirectstorage.model.ServerStatus;
import moe.shizuku.redirectstorage.observer.FileObserver;
import moe.shizuku.redirectstorage.observer.PathObserver;
import moe.shizuku.redirectstorage.utils.BinderHolder;
import moe.shizuku.redirectstorage.utils.BinderRegistrar;
import moe.shizuku.redirectstorage.utils.ConfigValidator;
import moe.shizuku.redirectstorage.utils.Logger;
import moe.shizuku.redirectstorage.utils.MediaPathProvider;
import moe.shizuku.redirectstorage.utils.NativeHelper;
import moe.shizuku.redirectstorage.utils.PackagePermissionChecker;
import moe.shizuku.redirectstorage.utils.ParcelData;
import moe.shizuku.redirectstorage.utils.PathHelper;
import moe.shizuku.redirectstorage.utils.ServiceHolder;

public class RedirectManagerService extends ServiceStub {

    /**
     * Permission a caller outside this process must hold for almost every remote method; calls
     * from inside this process skip the check.
     */
    private static final String MANAGER_PERMISSION = "moe.shizuku.redirectstorage.permission.MANAGER";

    /**
     * Shared cached pool used for the ready poll and for file move tasks; threads are created on
     * demand and reused.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Persistent store for the whole configuration; its monitor is taken before `this` in both
     * `loadState` and `saveState`, so the two never lock in opposite order.
     */
    private final AtomicFile configFile;
    /**
     * Live list of package entries, looked up through probes built from package name and user id;
     * `saveState` serialises it directly.
     */
    private final List<RedirectPackageInfo> packages = new ArrayList<>();
    /**
     * Every known observer rule, including those for packages that are not installed; only enabled
     * rules for installed packages are also attached to a `PathObserver`.
     */
    private final List<ObserverInfo> observers = new ArrayList<>();
    /**
     * Lazily built per-user `PathObserver`s; `getObserverForUser` creates them, and
     * `updateObserver` and `removeObserver` only read them.
     */
    final Map<Integer, PathObserver> observersByUser = new ArrayMap<>();
    /**
     * Guarded by its own monitor rather than `this`, so registration does not contend with the
     * service lock.
     */
    final List<DeathRecipientHandler> fileMoveListeners = new ArrayList<>();

    /**
     * Posted with a 10 second delay by `scheduleSave`; at most one post is pending while
     * `saveScheduled` stays true.
     */
    @SuppressLint("StaticFieldLeak")
    private final Runnable reloadTask = new ReloadRunnable(this);
    /**
     * Posted on `handler` from `loadState` on both the missing-file path and the normal path.
     */
    private final Runnable writeDefaultTask = new UnlockCheckRunnable(this);

    final Handler handler;
    private FileObserver configObserver;
    FileObserver appObserver;
    /**
     * Non-null means a move is in progress; `updateRedirectPackage` and `setDefaultRedirectTarget`
     * refuse to start another while it is set.
     */
    Runnable fileMoveTask;

    /**
     * While true, `scheduleSave` posts nothing. `loadState` and `exit` set it on purpose so that
     * replaying or clearing entries does not queue a save.
     */
    boolean saveScheduled;
    /**
     * Gates `saveState` and every observer edit; until it is true, changes stay in memory only.
     */
    boolean unlocked;
    RedirectConfiguration config;

    /**
     * The order matters: the instance is published and registered first, then the state is loaded,
     * which needs `handler`. If writing the signature fails, a background poll is started instead
     * of blocking the constructor.
     */
    RedirectManagerService(Handler handler) {
        ServiceHolder.set(this);

        BinderRegistrar.register(this);

        configFile = new AtomicFile(RedirectConfiguration.getFile());
        this.handler = handler;

        loadState();

        if (!writeSignature()) {
            executor.execute(new ReadyPollRunnable(this));
        }
    }

    /**
     * Uses flags 12 (bits 4 and 8), so an untracked package still gets a fresh entry. The result
     * is null only when the package cannot be read or does not request storage permission. For an
     * enabled entry it writes the per-package file keyed by the new uid, attaches the package's
     * saved observers, and then notifies the manager activity in both the enabled and disabled
     * cases.
     */
    synchronized void onPackageInstalled(PackageInfo pi, int userId) {
        RedirectPackageInfo info = null;

        Logger.d("onPackageInstalled: " + userId + " " + pi.packageName);

        // A failed lookup is logged and treated the same as "does not need redirect", so no config
        // file is written and no activity is started.
        try {
            info = getRedirectPackageInfo(pi.packageName, 12, userId);
        } catch (Exception e) {
            Logger.e(e, "getRedirectPackageInfo %s %d", pi.packageName, userId);
        }

        if (info == null) {
            Logger.i(String.format(Locale.ENGLISH, "Package %s (%d) does not need redirect.", pi.packageName, userId));
        } else {
            if (info.enabled) {
                writePackageConfig(info, pi.applicationInfo.uid);
                List<ObserverInfo> observers = findObservers(pi.packageName, userId);
                // Each observer is attached on its own; one failure, for example
                // `IllegalStateException` before the service is unlocked, does not stop the
                // others.
                for (ObserverInfo oi : observers) {
                    try {
                        addObserver(oi);
                    } catch (Exception e) {
                        Logger.d("onPackageInstalled: addObserver", e);
                    }
                }
                Logger.i(String.format(Locale.ENGLISH, "Configuration found for %s (%d).", pi.packageName, userId));
            }

            // Carries the refreshed entry and a holder for this binder, so the receiving activity
            // can call back into the service without looking it up.
            Intent intent = new Intent("moe.shizuku.redirectstorage.action.PACKAGE_ADDED")
                    .setComponent(ComponentName.createRelative("moe.shizuku.redirectstorage", ".ReceiverActivity"))
                    .setPackage("moe.shizuku.redirectstorage")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    .putExtra("moe.shizuku.redirectstorage.extra.SR_PACKAGE_INFO", info)
                    .putExtra("moe.shizuku.redirectstorage.extra.BINDER_HOLDER", BinderHolder.create(asBinder()));
            try {
                ApiCompat.startActivity(intent, null, 0);
            } catch (RemoteException e) {
                Logger.d("Failed to startActivity.", e);
            }
        }
    }

    /**
     * `findObservers` returns a copy, so `removeObserver` can delete from `observers` while this
     * loop runs. Through `removeObserver` the rules are also dropped from the saved list, not just
     * detached. The package's own redirect entry is left in `packages`.
     */
    synchronized void onPackageRemoved(PackageInfo pi, int userId) {
        Logger.d("onPackageRemoved: " + userId + " " + pi.packageName);

        List<ObserverInfo> observers = findObservers(pi.packageName, userId);
        for (ObserverInfo oi : observers) {
            // `removeObserver` throws while the service is not unlocked; catching `Throwable`
            // keeps one failure from skipping the remaining observers and the notification.
            try {
                removeObserver(oi);
            } catch (Throwable tr) {
                Logger.d("onPackageRemoved: removeObserver", tr);
            }
        }

        Intent intent = new Intent("moe.shizuku.redirectstorage.action.PACKAGE_REMOVED")
                .setComponent(ComponentName.createRelative("moe.shizuku.redirectstorage", ".ReceiverActivity"))
                .setPackage("moe.shizuku.redirectstorage")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", pi.packageName)
                .putExtra("moe.shizuku.redirectstorage.extra.USER_ID", userId)
                .putExtra("moe.shizuku.redirectstorage.extra.BINDER_HOLDER", BinderHolder.create(asBinder()));
        try {
            ApiCompat.startActivity(intent, null, 0);
        } catch (RemoteException e) {
            Logger.d("Failed to startActivity.", e);
        }
    }

    /**
     * Collects (userId, PackageInfo) pairs across all users. If any call throws, whatever was
     * gathered before the failure is returned rather than an empty list.
     */
    final List<Pair<Integer, PackageInfo>> getInstalledPackageList() {
        List<Pair<Integer, PackageInfo>> list = new ArrayList<>();
        try {
            for (UserInfo userInfo : ApiCompat.USER_MANAGER_SINGLETON.get().getUsers(true, true, true)) {
                for (PackageInfo pi : (List<PackageInfo>) ApiCompat.PACKAGE_MANAGER_SINGLETON.get().getInstalledPackages(0, userInfo.id).getList()) {
                    list.add(new Pair<>(userInfo.id, pi));
                }
            }
        } catch (Throwable tr) {
            Logger.i("Failed to get installed packaged", tr);
        }
        return list;
    }

    /**
     * Registers one `PackageScanAdapter` per user on the package installer. If fetching the
     * installer fails, nothing is registered and only a log line is left.
     */
    final void registerInstallerCallback() {
        IPackageInstaller installer = null;
        IPackageManager pms = null;
        try {
            pms = ApiCompat.PACKAGE_MANAGER_SINGLETON.get();
            installer = pms.getPackageInstaller();
        } catch (Throwable tr) {
            Logger.i("failed to get PackageInstaller", tr);
        }

        if (installer != null) {
            try {
                for (UserInfo userInfo : ApiCompat.USER_MANAGER_SINGLETON.get().getUsers(true, true, true)) {
                    installer.registerCallback(new PackageScanAdapter(this, pms, userInfo.id), userInfo.id);
                }
            } catch (Throwable tr) {
                Logger.i("registerPackageInstallerCallback failed", tr);
            }
        }
    }

    final void startAppWatcher() {
        List<Pair<Integer, PackageInfo>> list = getInstalledPackageList();
        // Watches the data app directory and starts from a snapshot of installed packages taken
        // just before, so the watcher's starting state matches the moment it begins.
        appObserver = new PackageWatcher(this, new File(Environment.getDataDirectory(), "app").getPath(), 512, list);
        appObserver.startWatching();
    }

    /**
     * Returns true only when the signature file was written. Any lookup, certificate, digest or
     * I/O failure returns false, and the constructor then starts the ready poll.
     */
    final boolean writeSignature() {
        PackageInfo pi;
        try {
            pi = ApiCompat.getPackageInfo("moe.shizuku.redirectstorage", PackageManager.GET_SIGNATURES, 0);
        } catch (Exception e) {
            return false;
        }
        // Only the first signature is used; a missing package or an empty signature array counts
        // as failure.
        if (pi == null || pi.signatures == null || pi.signatures.length == 0) {
            return false;
        }

        byte[] sigBytes;
        try {
            // java.security.cert: javax.security.cert cannot read certificates on current Java.
            X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pi.signatures[0].toByteArray()));
            // The digest is SHA-1 over the DER encoding of the first signing certificate, giving
            // 20 bytes.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            sigBytes = md.digest(x509.getEncoded());
        } catch (CertificateException | NoSuchAlgorithmException e) {
            return false;
        }

        // An unparsable build date property leaves the seed at 0; each byte's low 8 bits are then
        // XORed with 0, so the digest is written unchanged.
        long seed = 0;
        try {
            seed = Long.parseLong(SystemProperties.get("ro.build.date.utc"));
        } catch (NumberFormatException e) {
            // ignored
        }

        File sigFile = new File(RedirectConfiguration.getConfigDir(), ".sig");
        try {
            if (!sigFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                sigFile.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(sigFile);
            for (byte sigByte : sigBytes) {
                // `&` binds tighter than `^`, so this is `(b & 0xff) ^ (seed % 10000)`, and
                // `write` keeps only the low 8 bits. Example: byte 0x12 with seed 1234567 gives 18
                // ^ 4567 = 0x11C5, and 0xC5 is written.
                os.write(sigByte & 0xff ^ (int) (seed % 10000));
            }
            os.flush();
            os.close();
            return true;
        } catch (IOException e) {
            // ignored
        }
        return false;
    }

    final void startConfigWatcher() {
        configObserver = new PermissionCheckObserver(this, RedirectConfiguration.getConfigDir().getPath(), 288);
        configObserver.startWatching();
    }

    /**
     * File format: line one is the default target, left blank when unset, and each following line
     * is one default mount folder. A null folder list leaves just the first line.
     */
    private boolean writeDefaultConfig() {
        File dir = RedirectConfiguration.getConfigDir();
        File file = new File(dir, "default");

        try {
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            // An empty target still produces the line break below, so readers always find the
            // folder list starting on line two.
            if (!TextUtils.isEmpty(config.defaultTarget)) {
                writer.write(config.defaultTarget);
            }
            writer.newLine();
            if (config.defaultMountFolders != null) {
                for (String folder : config.defaultMountFolders) {
                    writer.write(folder);
                    writer.newLine();
                }
            }
            writer.flush();
            writer.close();
            Logger.i("File " + file + " created / updated.");
        } catch (IOException e) {
            Logger.i("Failed to created file " + file + ".", e);
            return false;
        }
        return true;
    }

    /**
     * Writes the file named "<userId>.<packageName>", for example "0.com.example". Its first line
     * is the target or blank, followed by the mount dirs one per line, or a single "/" line when
     * the entry has none. It then points a symlink named after the app uid at that file.
     */
    private boolean writePackageConfig(RedirectPackageInfo info, int uid) {
        File dir = RedirectConfiguration.getConfigDir();
        File file = new File(dir, String.format(Locale.ENGLISH, "%d.%s", info.userId, info.packageName));

        try {
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }

            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            if (!TextUtils.isEmpty(info.redirectTarget)) {
                writer.write(info.redirectTarget);
            }
            writer.newLine();

            if (info.mountDirs != null) {
                for (String dirName : info.mountDirs) {
                    writer.write(dirName);
                    writer.newLine();
                }
            } else {
                // A lone "/" takes the place of an absent mount list; per-package files never have
                // an empty body after the target line.
                writer.write('/');
                writer.newLine();
            }

            writer.flush();
            writer.close();
            Logger.i("File " + file + " created / updated.");


            File uidFile = new File(dir, String.format(Locale.ENGLISH, "%d", uid));
            // `Os.symlink` fails if the link path already exists, so any old uid link is deleted
            // first. A symlink failure is only logged, and the method still returns true.
            if (uidFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                uidFile.delete();
            }
            try {
                Os.symlink(file.getAbsolutePath(), uidFile.getAbsolutePath());
            } catch (ErrnoException e) {
                Logger.w("Can't symlink " + file + " to " + uidFile);
            }
        } catch (IOException e) {
            Logger.i("Failed to created file " + file + ".", e);
            return false;
        }
        return true;
    }

    /**
     * A file that does not exist counts as success; false is returned only when an existing file
     * could not be deleted.
     */
    private boolean deletePackageConfig(String packageName, int userId) {
        File dir = RedirectConfiguration.getConfigDir();
        File file = new File(dir, String.format(Locale.ENGLISH, "%d.%s", userId, packageName));

        if (file.exists()) {
            if (file.delete()) {
                Logger.d("Deleted file %s", file);
            } else {
                Logger.w("failed to delete file %s", file);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the saved configuration under both locks. A missing file falls back to
     * `RedirectConfiguration.get()` and returns early, skipping the default file write and the
     * package replay. A parse result of null also falls back, but continues.
     */
    private void loadState() {
        synchronized (configFile) {
            synchronized (this) {
                InputStream is;
                try {
                    is = configFile.openRead();
                } catch (FileNotFoundException e) {
                    Logger.i("No existing config file " + configFile.getBaseFile() +  "; starting empty");
                    config = RedirectConfiguration.get();
                    handler.post(writeDefaultTask);
                    return;
                }

                // `load` may return null for unreadable content; the fallback below keeps `config`
                // non-null for every later call.
                config = RedirectConfiguration.load(is);
                if (config == null) {
                    config = RedirectConfiguration.get();
                }
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.w("Failed to close: " + e);
                }
            }
        }

        // Runs outside the locks and after `config` is set, because it reads the default target
        // and folders.
        writeDefaultConfig();

        // Holding `saveScheduled` true makes each replayed `addPackageInternal` skip posting a
        // save, since replaying the loaded data would only write the same content back.
        saveScheduled = true;
        for (RedirectPackageInfo info : config.packages) {
            addPackageInternal(info, false);
        }
        saveScheduled = false;

        // Saved observers are only recorded here; they are attached to a `PathObserver` later,
        // through `addObserver` from the install callback.
        observers.addAll(config.observers);

        handler.post(writeDefaultTask);
    }

    /**
     * Does nothing until `unlocked` is true. Otherwise it serialises the live lists plus the
     * current defaults and media path through `AtomicFile`, so a failed write leaves the previous
     * file in place.
     */
    final void saveState() {
        if (!unlocked) {
            Logger.w("not unlocked, skip write state");
            return;
        }
        synchronized (configFile) {
            synchronized (this) {
                FileOutputStream fos;
                try {
                    fos = configFile.startWrite();
                } catch (IOException e) {
                    Logger.w("Failed to write state: " + e);
                    return;
                }

                try {
                    RedirectConfiguration.save(fos,
                            new RedirectConfiguration(packages, observers, config.defaultTarget, config.defaultMountFolders, config.mediaPath));
                } catch (Throwable e) {
                    Log.w("Can't save file" + configFile.getBaseFile(), e);
                    configFile.failWrite(fos);
                    return;
                }

                configFile.finishWrite(fos);
            }
        }
    }

    /**
     * Coalesces saves: the first change in a quiet period posts `reloadTask` 10 seconds later, and
     * changes in the meantime add nothing. Example: three edits within two seconds result in one
     * posted task.
     */
    private void scheduleSave() {
        if (!saveScheduled) {
            saveScheduled = true;
            handler.postDelayed(reloadTask, 10 * 1000);
        }
    }

    /**
     * Checks against the current Binder caller's pid and uid, as reported by `getCallingPid` and
     * `getCallingUid`.
     */
    private int checkCallingPermission(String permission) throws RemoteException {
        return ApiCompat.checkPermission(permission, getCallingPid(), getCallingUid());
    }

    /**
     * A caller in this same process is always allowed, which covers nested internal calls such as
     * `getRedirectTargetForPackage` calling `getRedirectPackageInfo`. Any other caller without the
     * permission gets a logged `SecurityException`.
     */
    private void enforcePermission(String permission, String function) throws RemoteException {
        int reqPid = getCallingPid();
        int myPid = Os.getpid();
        if (reqPid == myPid) {
            return;
        }

        if (checkCallingPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            String msg = "Permission Denial: " + function + " from pid="
                    + getCallingPid()
                    + ", uid=" + getCallingUid()
                    + " requires " + permission;
            Logger.w(msg);
            throw new SecurityException(msg);
        }
    }

    /**
     * Grants read and write storage only when not already granted, then sets the matching app ops
     * to allowed for the package's uid in that user. The app-op step runs every time, whatever the
     * grant state.
     */
    final void grantStoragePermissions(String packageName, int userId) throws RemoteException {
        if (ApiCompat.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, packageName, userId) != PackageManager.PERMISSION_GRANTED) {
            ApiCompat.grantRuntimePermission(packageName, Manifest.permission.READ_EXTERNAL_STORAGE, userId);
        }
        if (ApiCompat.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName, userId) != PackageManager.PERMISSION_GRANTED) {
            ApiCompat.grantRuntimePermission(packageName, Manifest.permission.WRITE_EXTERNAL_STORAGE, userId);
        }
        ApiCompat.setMode(AppOpsManager.permissionToOpCode(Manifest.permission.READ_EXTERNAL_STORAGE), ApiCompat.getPackageUid(packageName, 0, userId), packageName, AppOpsManager.MODE_ALLOWED);
        ApiCompat.setMode(AppOpsManager.permissionToOpCode(Manifest.permission.WRITE_EXTERNAL_STORAGE), ApiCompat.getPackageUid(packageName, 0, userId), packageName, AppOpsManager.MODE_ALLOWED);
    }

    @Override
    public int getVersion() {
        // Returns -1 when `ApiCompat.isAlive()` reports false, otherwise the fixed service
        // version.
        if (!ApiCompat.isAlive()) {
            // our system died?
            Logger.w("System died?");
            return -1;
        }
        return 145;
    }

    /**
     * Applies the flag bits to one entry. Bit 2 rejects disabled entries. Bit 8 reloads the
     * package's requested permissions into `info` and rejects it if the package is missing or does
     * not request storage. With bit 8 set it also refreshes the system-app and storage-granted
     * fields. With neither bit set it always returns true.
     */
    private boolean refreshPackageState(RedirectPackageInfo info, int flags) throws RemoteException {
        if ((flags & 2) > 0) {
            if (!info.enabled) {
                return false;
            }
        }

        if ((flags & 8) > 0) {
            try {
                // A lookup failure is only logged; `packageInfo` then keeps its old value, and the
                // null checks below decide the outcome.
                info.packageInfo = ApiCompat.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS, info.userId);
            } catch (Throwable e) {
                Logger.e(e, "getPackageInfo %s %d", info.packageName, info.userId);
            }

            if (info.packageInfo == null || info.packageInfo.requestedPermissions == null) {
                return false;
            }

            if (PackagePermissionChecker.requestsStoragePermission(info.packageInfo)) {
                // Either flag counts, so an updated system app is reported as a system app too.
                info.systemApp = (info.packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) != 0;
                info.storagePermissionGranted = ApiCompat.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, info.packageInfo.packageName, info.userId) == PackageManager.PERMISSION_GRANTED;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public ParcelData<RedirectPackageInfo> getRedirectPackages(int flags, int userId) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getRedirectPackages");

        List<RedirectPackageInfo> list = new ArrayList<>();

        for (RedirectPackageInfo info : packages) {
            if (userId != -1 && info.userId != userId) {
                continue;
            }

            if ((flags & 8) > 0) {
                info = new RedirectPackageInfo(info);
            }
            if (refreshPackageState(info, flags)) {
                list.add(info);
            }
        }

        // Bit 4 also returns installed packages that have no stored entry, as fresh default
        // entries that pass the same refresh. Failures listing users or packages become
        // `RemoteException`.
        if ((flags & 4) > 0) {
            List<Integer> users = new ArrayList<>();
            if (userId == -1) {
                try {
                    for (UserInfo ui : ApiCompat.USER_MANAGER_SINGLETON.get().getUsers(true, true, true)) {
                        users.add(ui.id);
                    }
                } catch (Throwable e) {
                    throw new RemoteException("getUsers: " + e.getMessage());
                }
            } else {
                users.add(userId);
            }

            try {
                IPackageManager pm = ApiCompat.PACKAGE_MANAGER_SINGLETON.get();
                if (pm != null) {
                    for (int user : users) {
                        for (PackageInfo pi : (List<PackageInfo>) pm.getInstalledPackages(0, user).getList()) {
                            RedirectPackageInfo info = new RedirectPackageInfo(pi.packageName, user);
                            // The probe is built from name and user only, so a package already
                            // covered by a stored entry is not listed twice.
                            if (!packages.contains(info)) {
                                if (refreshPackageState(info, flags)) {
                                    list.add(info);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                throw new RemoteException("getInstalledPackages: " + e.getMessage());
            }
        }

        return new ParcelData<>(list);
    }

    @Override
    public RedirectPackageInfo getRedirectPackageInfo(String packageName, int flags, int userId) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getRedirectPackageInfo");

        RedirectPackageInfo info;
        int index = packages.indexOf(new RedirectPackageInfo(packageName, userId));
        if (index != -1) {
            info = packages.get(index);
        } else {
            if ((flags & 4) > 0) {
                info = new RedirectPackageInfo(packageName, userId);
            } else {
                return null;
            }
        }

        if ((flags & 8) > 0) {
            info = new RedirectPackageInfo(info);
        }

        if (!refreshPackageState(info, flags)) {
            info = null;
        }

        return info;
    }

    /**
     * Treats the target as a format template filled with the package name; for example, target
     * "/x/%s" and package "com.a" give "/x/com.a". An absent or invalid per-package target falls
     * back to the default template. Any exception yields null.
     */
    public String getRedirectTargetForPackage(String packageName, int userId) {
        try {
            RedirectPackageInfo info = getRedirectPackageInfo(packageName, 0, userId);
            if (info == null || !ConfigValidator.isValid(info.redirectTarget)) {
                return String.format(getDefaultRedirectTarget(), packageName);
            }
            return String.format(info.redirectTarget, packageName);
        } catch (Exception e) {
            Logger.w("getRedirectTargetForPackage", e);
        }
        return null;
    }

    /**
     * The native uid kill only runs for application uids (at least
     * `Process.FIRST_APPLICATION_UID`, 10000). For example, uid 1000 is only force-stopped, while
     * uid 10123 is also killed by uid.
     */
    void forceStopPackage(String packageName, int userId, int pkgUid) throws RemoteException {
        ApiCompat.forceStopPackage(packageName, userId);
        if (pkgUid >= Process.FIRST_APPLICATION_UID) {
            NativeHelper.killProcessByUid(pkgUid);
        }
    }

    /**
     * Invalid target or mount values are reset to null, which means "use the default", rather than
     * being rejected. A package that is installed but does not request storage is dropped without
     * being stored. A package that is not installed is still stored, but gets no per-package file.
     */
    private void addPackageInternal(RedirectPackageInfo info, boolean stopPackage) {
        String packageName = info.packageName;
        int userId = info.userId;

        if (info.redirectTarget != null && !ConfigValidator.isValid(info.redirectTarget)) {
            info.redirectTarget = null;
        }
        if (info.mountDirs != null && !ConfigValidator.isValid(info.mountDirs)) {
            info.mountDirs = null;
        }

        try {
            ApplicationInfo pkgInfo = null;
            PackageInfo pi = ApiCompat.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS, userId);
            if (pi != null) {
                if (!PackagePermissionChecker.requestsStoragePermission(pi)) {
                    Logger.d("package %s (%d) does not request write storage permission, ignore", packageName, userId);
                    return;
                }

                // Permissions are granted before the optional force stop, so the app's next start
                // already has storage access.
                grantStoragePermissions(packageName, userId);
                pkgInfo = pi.applicationInfo;

                if (stopPackage) {
                    forceStopPackage(packageName, userId, pkgInfo.uid);
                }
            }

            int index;
            // When the entry already exists, only `enabled` is taken from the incoming value; its
            // target and mount dirs are kept. `info` is then pointed at the stored object, so the
            // file write and the log below use the stored fields.
            if ((index = packages.indexOf(info)) != -1) {
                RedirectPackageInfo pi2 = packages.get(index);
                pi2.enabled = info.enabled;
                info = packages.get(index);
            } else {
                packages.add(info);
            }

            if (info.enabled && pkgInfo != null) {
                writePackageConfig(info, pkgInfo.uid);
            }

            scheduleSave();

            Logger.d("package %d %s (target: %s mount: %s) added (%s%s)", userId, packageName,
                    info.redirectTarget == null ? "default" : info.redirectTarget,
                    info.mountDirs == null ? "default" : info.mountDirs.toString(),
                    info.enabled ? "enabled" : "disabled",
                    pkgInfo != null ? "" : ", not installed");
        } catch (Throwable tr) {
            Logger.e(tr, "addRedirectPackage %s (%d)", packageName, userId);
        }
    }

    @Override
    public void addRedirectPackage(RedirectPackageInfo info, int flags) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "addRedirectPackage");

        // Flag bit 8 here means "force-stop the package after granting permissions".
        addPackageInternal(info, (flags & 8) > 0);
    }

    @Override
    public boolean updateRedirectPackage(RedirectPackageInfo info, int flags) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "updateRedirectPackage");

        if (info == null) {
            return false;
        }

        ApplicationInfo pi = null;
        try {
            pi = ApiCompat.getApplicationInfo(info.packageName, 0, info.userId);
        } catch (Throwable e) { /* ignored */ }

        RedirectPackageInfo packageInfo = getRedirectPackageInfo(info.packageName, 0, info.userId);
        boolean included = true;
        boolean changed = false;
        boolean scheduled = false;
        // An untracked package gets a fresh entry here, which `addPackageInternal` stores at the
        // end.
        if (packageInfo == null) {
            included = false;
            packageInfo = new RedirectPackageInfo(info.packageName, info.userId);
        }

        if ((flags & 2) > 0) {
            String from = packageInfo.redirectTarget;
            String redirectTarget = info.redirectTarget;

            // Null passes validation and means "revert to the default target". A non-null value
            // must be valid, or the call throws.
            if (!ConfigValidator.isValid(redirectTarget) && redirectTarget != null) {
                throw new IllegalArgumentException(redirectTarget + " is not valid");
            }
            // Empty values are replaced by the default before the second compare, so moving
            // between "unset" and a target equal to the default changes the stored field but moves
            // no files.
            if (!Objects.equals(from, redirectTarget)) {
                if (TextUtils.isEmpty(from)) {
                    from = getDefaultRedirectTarget();
                }
                if (TextUtils.isEmpty(redirectTarget)) {
                    redirectTarget = getDefaultRedirectTarget();
                }
                if (!Objects.equals(from, redirectTarget)) {
                    // Checked only when a move is actually needed, so a field-only change still
                    // succeeds while another move runs.
                    if (fileMoveTask != null) {
                        throw new IllegalStateException("a file move action is running");
                    }
                    List<RedirectPackageInfo> list = new ArrayList<>();
                    list.add(packageInfo);
                    fileMoveTask = new MoveFilesTask(this, list, from, redirectTarget);
                    executor.execute(fileMoveTask);
                    scheduled = true;
                }
                // Stores the caller's raw value and not the default substituted above, so a null
                // target keeps following later default changes.
                packageInfo.redirectTarget = info.redirectTarget;
                changed = true;
            }
        }

        if ((flags & 4) > 0) {
            // Unlike the target, a null mount list is passed to the validator rather than skipped,
            // so whether null is accepted depends on `ConfigValidator`.
            if (!ConfigValidator.isValid(info.mountDirs)) {
                throw new IllegalArgumentException("data is not valid");
            }
            if (!Objects.equals(packageInfo.mountDirs, info.mountDirs)) {
                packageInfo.mountDirs = info.mountDirs;
                // Only an installed package is stopped, so the new mount set takes effect on its
                // next start.
                if (pi != null) {
                    forceStopPackage(info.packageName, info.userId, pi.uid);
                }
                changed = true;
            }
        }

        // A new entry goes through `addPackageInternal`, which stores it, saves and writes the
        // file itself. An existing entry that changed is saved and its file rewritten here, and
        // only if it is enabled and installed.
        if (!included) {
            addPackageInternal(packageInfo, false);
        } else if (changed) {
            scheduleSave();
            if (packageInfo.enabled && pi != null) {
                writePackageConfig(packageInfo, pi.uid);
            }
        }
        // Example: an existing entry whose target changed and needed a move gives (true || false)
        // && (true || ...) = true. The same entry with only bit 2 and no move needed gives false.
        return (changed || !included) && (scheduled || (flags & 4) > 0);
    }

    @Override
    public void removeRedirectPackage(String packageName, int userId) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "removeRedirectPackage");

        RedirectPackageInfo info = new RedirectPackageInfo(packageName, userId);
        removePackageInternal(info);
    }

    /**
     * Force-stops the package if installed, then removes the entry only when it has no custom
     * target and no custom mount dirs. Otherwise the entry is kept but disabled, so its settings
     * survive. The per-package file is deleted in both cases.
     */
    private void removePackageInternal(RedirectPackageInfo info) {
        int index;
        if ((index = packages.indexOf(info)) != -1) {
            try {
                ApplicationInfo pkgInfo = ApiCompat.getApplicationInfo(info.packageName, 0, info.userId);
                if (pkgInfo != null) {
                    forceStopPackage(info.packageName, info.userId, pkgInfo.uid);
                }
            } catch (Throwable tr) {
                // ignore
            }

            RedirectPackageInfo pi = packages.get(index);
            if (TextUtils.isEmpty(pi.redirectTarget) && pi.mountDirs == null) {
                packages.remove(index);
                Logger.d("removed package %s (%d)", pi.packageName, pi.userId);
            } else {
                pi.enabled = false;
                Logger.d("removed package %s (%d), but keep config", pi.packageName, pi.userId);
            }

            deletePackageConfig(pi.packageName, pi.userId);
            scheduleSave();
        }
    }

    /**
     * A null package name or a userId of -1 matches all values for that field. The result is a new
     * list, so callers may change `observers` while iterating it.
     */
    final List<ObserverInfo> findObservers(String packageName, int userId) {
        List<ObserverInfo> list = new ArrayList<>();
        for (ObserverInfo info : observers) {
            if (packageName != null && !Objects.equals(packageName, info.packageName)) {
                continue;
            }
            if (userId != -1 && userId != info.userId) {
                continue;
            }
            list.add(info);
        }
        return list;
    }

    @Override
    public ParcelData<ObserverInfo> getObservers(String packageName, int userId) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getObservers");

        return new ParcelData<>(findObservers(packageName, userId));
    }

    private PathObserver getObserverForUser(int userId) {
        PathObserver observer = observersByUser.get(userId);
        if (observer == null) {
            observer = new PathObserver(userId, handler);
            observersByUser.put(userId, observer);
        }
        return observer;
    }

    @Override
    public boolean addObserver(ObserverInfo info) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "addObserver");

        if (!unlocked) {
            throw new IllegalStateException("Not unlocked");
        }

        Objects.requireNonNull(info);
        Objects.requireNonNull(info.source, "source can't be null");
        Objects.requireNonNull(info.target, "target can't be null");

        if (!TextUtils.isEmpty(info.mask)) {
            try {
                info.pattern = Pattern.compile(info.mask);
            } catch (PatternSyntaxException e) {
                throw new IllegalArgumentException("mask is invalid");
            }
        }

        PathObserver pathObserver = getObserverForUser(info.userId);

        int index;
        // On this path the incoming `info` is not stored, yet the attach step below uses `info`
        // and not the stored `oi`.
        if ((index = observers.indexOf(info)) != -1) {
            ObserverInfo oi = observers.get(index);
            oi.enabled = info.enabled;
        } else {
            // conflict check: bit 1 is the source, bit 2 the target
            for (ObserverInfo oi : observers) {
                if (oi.userId == info.userId) {
                    int conflict = ConfigValidator.checkConflict(oi, info);
                    if (conflict != 0) {
                        if ((conflict & 1) > 0 && (conflict & 2) > 0) {
                            throw new IllegalStateException("conflict source & target");
                        } else if ((conflict & 1) > 0) {
                            throw new IllegalStateException("conflict source");
                        } else {
                            throw new IllegalStateException("conflict target");
                        }
                    }
                }
            }
            // From here on the rule is in the saved list, even if attaching below throws.
            observers.add(info);
        }

        scheduleSave();

        // Attaches only enabled rules that are not already attached. A rule for an uninstalled
        // package still returns true, and `onPackageInstalled` attaches it once the package
        // appears.
        if (info.enabled && !pathObserver.getObserverInfos().contains(info)) {
            try {
                // A lookup failure here is turned into `RemoteException` after the rule was
                // already recorded and a save scheduled.
                if (ApiCompat.getApplicationInfo(info.packageName, 0, info.userId) == null) {
                    Logger.d("observer %s for package %s (not installed) (%d) added", info.source, info.packageName, info.userId);
                    return true;
                }
            } catch (Throwable tr) {
                Logger.e(tr, "addObserver %s %d %s %s", info.packageName, info.userId, info.source, info.target);
                throw new RemoteException(tr.getMessage());
            }

            if (pathObserver.add(info)) {
                Logger.d("observer %s for package %s (%d) added", info.source, info.packageName, info.userId);
            }
        }
        return true;
    }

    @Override
    public boolean updateObserver(ObserverInfo info, int flags) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "updateObserver");

        if (!unlocked) {
            throw new IllegalStateException("Not unlocked");
        }

        Objects.requireNonNull(info);
        Objects.requireNonNull(info.source, "source can't be null");
        Objects.requireNonNull(info.target, "target can't be null");

        if (!TextUtils.isEmpty(info.mask)) {
            try {
                info.pattern = Pattern.compile(info.mask);
            } catch (PatternSyntaxException e) {
                throw new IllegalArgumentException("mask is invalid");
            }
        }

        int index;
        if ((index = observers.indexOf(info)) != -1) {
            ObserverInfo old = observers.get(index);
            observers.set(index, info);
            scheduleSave();

            // If no `PathObserver` exists yet for this user, the new rule is only stored and
            // saved, not attached.
            PathObserver observer = observersByUser.get(info.userId);
            if (observer != null) {
                // Detaches the previous value first, so an attached disabled rule ends up fully
                // detached.
                observer.remove(old);

                if (info.enabled && !observer.getObserverInfos().contains(info)) {
                    try {
                        if (ApiCompat.getApplicationInfo(info.packageName, 0, info.userId) == null) {
                            Logger.d("observer %s for package %s (not installed) (%d) added", info.source, info.packageName, info.userId);
                            return true;
                        }
                    } catch (Throwable tr) {
                        Logger.e(tr, "addObserver %s %d %s %s", info.packageName, info.userId, info.source, info.target);
                        throw new RemoteException(tr.getMessage());
                    }

                    if (observer.add(info)) {
                        Logger.d("observer %s for package %s (%d) added", info.source, info.packageName, info.userId);
                        return true;
                    }
                }
            }
        } else {
            return addObserver(info);
        }
        return true;
    }

    @Override
    public void exit(boolean data) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "exit");

        if (data) {
            saveScheduled = true;
            packages.clear();
            observers.clear();
            saveState();
        }
        System.exit(data ? 56 : 55);
    }

    @Override
    public ServerStatus getStatus(int flags) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getStatus");

        return new ServerStatus(MediaPathProvider.getMediaDir().getAbsolutePath());
    }

    @Override
    public String getSavedMediaPath() throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getSavedMediaPath");

        return config.mediaPath;
    }

    /**
     * An empty or null path clears the saved value only; `MediaPathProvider` keeps its current
     * directory. Otherwise one trailing slash is stripped. The exact path "/storage/emulated" is
     * rejected, as is any path lacking "0/Android" beneath it. Example: "/mnt/x/" becomes "/mnt/x"
     * and requires "/mnt/x/0/Android" to exist.
     */
    final boolean applyMediaPath(String path) {
        if (TextUtils.isEmpty(path)) {
            config.mediaPath = null;
        } else {
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }

            if ("/storage/emulated".equals(path) || !new File(path, "0/Android").exists()) {
                throw new IllegalArgumentException("invalid path");
            }
            config.mediaPath = path;
            MediaPathProvider.setMediaDir(new File(path));
        }
        return true;
    }

    @Override
    public void setSavedMediaPath(String path) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "setSavedMediaPath");

        // `applyMediaPath` either returns true or throws, so a save is scheduled for every path it
        // accepts.
        if (applyMediaPath(path)) {
            Logger.i("saved media path: " + (path == null ? "(auto)" : path));
            scheduleSave();
        }
    }

    @Override
    public boolean removeObserver(ObserverInfo info) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "removeObserver");

        if (!unlocked) {
            throw new IllegalStateException("Not unlocked");
        }

        if (observers.remove(info)) {
            scheduleSave();

            PathObserver observer = observersByUser.get(info.userId);
            if (observer != null) {
                observer.remove(info);
            }
            return true;
        }
        return false;
    }

    @Override
    public int getNonStandardFilesCount(String packageName, int userId) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getNonStandardFilesCount");

        String targetDir = getRedirectTargetForPackage(packageName, userId);
        File file = PathHelper.resolve(userId, targetDir);
        if (!file.exists() || !file.canRead()) {
            return 0;
        }

        List<String> mountDirs = getMountDirectoriesForPackage(packageName, userId);
        File[] files = file.listFiles(new PackageNameFilter(this, mountDirs));
        return files != null ? files.length : 0;
    }

    @Override
    public List<String> listDirectories(String packageName, String path, int userId) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "listDirectories");

        File file = getActualFile(packageName, userId, path);
        if (!file.exists()) {
            return null;
        }
        File[] dirs = file.listFiles();
        List<String> list = new ArrayList<>();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    list.add(dir.getName());
                }
            }
        }
        return list;
    }

    @Override
    public List<String> listFiles(String packageName, String path, int userId) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "listFiles");

        File file = getActualFile(packageName, userId, path);
        if (!file.exists()) {
            return null;
        }
        File[] files = file.listFiles();
        List<String> list = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    list.add(f.getName());
                }
            }
        }
        return list;
    }

    /**
     * Uses the package's own mount dirs when set, else the defaults. Returns null on any error,
     * which is then passed on to `PackageNameFilter` unchanged.
     */
    private List<String> getMountDirectoriesForPackage(String packageName, int userId) {
        try {
            RedirectPackageInfo info = getRedirectPackageInfo(packageName, 0, userId);
            return info == null || info.mountDirs == null ? getDefaultMountDirectories() : info.mountDirs;
        } catch (Throwable tr) {
            Logger.w("getMountDirectoriesForPackage", tr);
            return null;
        }
    }

    @Override
    public List<String> getDefaultMountDirectories() throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getDefaultMountDirectories");

        return config.defaultMountFolders;
    }

    @Override
    public boolean setDefaultMountDirectories(List<String> data) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "setDefaultMountDirectories");

        if (!Objects.equals(data, config.defaultMountFolders)) {
            if (data == null || !ConfigValidator.isValid(data)) {
                throw new IllegalArgumentException("data is not valid");
            }
            config.defaultMountFolders = data;
            scheduleSave();
            writeDefaultConfig();
            return true;
        }
        return false;
    }

    @Override
    public String getDefaultRedirectTarget() throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getDefaultRedirectTarget");

        return config.defaultTarget;
    }

    @Override
    public boolean setDefaultRedirectTarget(String target) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "setDefaultRedirectTarget");

        if (!Objects.equals(target, config.defaultTarget)) {
            if (fileMoveTask != null) {
                throw new IllegalStateException("a file move action is running");
            }
            if (ConfigValidator.isValid(target)) {
                String oldTarget = config.defaultTarget;
                List<RedirectPackageInfo> list = new ArrayList<>();
                for (RedirectPackageInfo pi : packages) {
                    if (TextUtils.isEmpty(pi.redirectTarget)) {
                        list.add(pi);
                    }
                }
                // The move task is built and started before `config.defaultTarget` changes, with
                // the old and new targets passed explicitly.
                fileMoveTask = new MoveFilesTask(this, list, oldTarget, target);
                executor.execute(fileMoveTask);

                config.defaultTarget = target;
                scheduleSave();
                writeDefaultConfig();
                return true;
            } else {
                throw new IllegalArgumentException(target + " is not valid");
            }
        }
        return false;
    }

    @Override
    public Uri getActualFileUri(String packageName, int userId, String path) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getActualFileUri");

        List<ObserverInfo> list = findObservers(packageName, userId);
        for (ObserverInfo info : list) {
            if (path.equals(info.source) || path.startsWith(info.source + "/")) {
                return Uri.fromFile(PathHelper.resolve(userId, info.target + path.substring(info.source.length())));
            }
        }
        return Uri.fromFile(PathHelper.resolve(userId, getRedirectTargetForPackage(packageName, userId) + "/%s", path));
    }

    /**
     * Prefixes a missing leading slash. The package name "sdcard" means the user's storage root
     * itself. Any other name resolves under that package's redirect target, and both the target
     * and the final file must stay inside the root, or `IllegalArgumentException` is thrown.
     */
    private File getActualFile(String packageName, int userId, String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        File root = PathHelper.resolve(userId, "/");
        File file;
        if (packageName.equals("sdcard")) {
            file = PathHelper.resolve(userId, path);
            if (!isWithin(root, file)) {
                throw new IllegalArgumentException("Invalid path: " + path);
            }
        } else {
            String targetDir = getRedirectTargetForPackage(packageName, userId);
            File parent = PathHelper.resolve(userId, targetDir);
            file = new File(parent, path);
            if (!isWithin(root, parent) || !isWithin(parent, file)) {
                throw new IllegalArgumentException("Invalid path: " + path);
            }
        }
        return file;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The trailing
     * separator stops sibling-prefix matches: base "/a/0" does not contain "/a/0foo". A
     * canonicalisation failure counts as outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public ParcelFileDescriptor getActualFileDescriptor(String packageName, int userId, String path, String mode) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getActualFileDescriptor");
        // The mode strings are mapped to open flags: "w" truncates just like "wt", "wa" appends,
        // and every mode except "r" creates the file if missing. An unknown mode throws before any
        // path is resolved.
        int flags;
        if ("r".equals(mode)) {
            flags = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            flags = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_CREATE;
        } else if ("wa".equals(mode)) {
            flags = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_APPEND | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rw".equals(mode)) {
            flags = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(mode)) {
            flags = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_CREATE;
        } else {
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }
        File file = getActualFile(packageName, userId, path);
        try {
            // A missing file opened read-only, or an unopenable path, returns null rather than
            // throwing to the caller.
            return ParcelFileDescriptor.open(file, flags);
        } catch (FileNotFoundException e) {
            Logger.d(file + " not found.", e);
        }
        return null;
    }

    @Override
    public long getActualFileLength(String packageName, int userId, String path) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getActualFileLength");

        File file = getActualFile(packageName, userId, path);
        // `File.length()` gives 0 for a missing file, so absence and emptiness look the same to
        // the caller.
        return file.length();
    }

    @Override
    public boolean deleteActualFile(String packageName, int userId, String path) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "deleteActualFile");

        File file = getActualFile(packageName, userId, path);
        // Like `File.delete()`, this fails on a non-empty directory and returns false instead of
        // throwing.
        return file.delete();
    }

    @Override
    public boolean isInjectExists() throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "isInjectExists");

        File file = new File("/system/lib/libmemtrack_real.so");
        return file.exists();
    }

    @Override
    public boolean isHookEnabled() throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "isHookEnabled");

        // The feature state is nothing more than whether this marker file exists in the config
        // directory.
        File file = new File(RedirectConfiguration.getConfigDir(), ".enable_hook");
        return file.exists();
    }

    @Override
    public void setHookEnabled(boolean enabled) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "setHookEnabled");

        File file = new File(RedirectConfiguration.getConfigDir(), ".enable_hook");
        // Idempotent: enabling when the file exists, or disabling when it is absent, does nothing.
        // Create and delete failures surface as `IllegalStateException`.
        if (enabled) {
            if (!file.exists()) {
                try {
                    if (!file.createNewFile()) {
                        throw new IllegalStateException("unable to create file");
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        } else {
            if (file.exists()) {
                if (!file.delete()) {
                    throw new IllegalStateException("unable to delete file");
                }
            }
        }
    }

    @Override
    public int getModuleVersion() throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getModuleVersion");

        File file = new File(RedirectConfiguration.getConfigDir(), ".module_version");
        // Reads only the first line as a decimal integer. A missing file, an empty line or a
        // non-numeric value all give -1.
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String str = reader.readLine();
                if (!TextUtils.isEmpty(str)) {
                    return Integer.parseInt(str);
                }
            } catch (Exception e) {
                Logger.i("getModuleVersion", e);
            }
        }
        return -1;
    }

    @Override
    public ParcelData<IOHistoryInfo> queryIoHistory(String selection, String[] selectionArgs, String sortOrder, String limit) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "queryIoHistory");

        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(RedirectConfiguration.getConfigDir(), "io_history.db").getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.query("history", null, selection, selectionArgs, null, null, sortOrder, limit);
            ArrayList<IOHistoryInfo> list = new ArrayList<>(cursor.getCount());
            int columnIndexId = cursor.getColumnIndexOrThrow("id");
            int columnIndexAction = cursor.getColumnIndexOrThrow("action");
            int columnIndexUser = cursor.getColumnIndexOrThrow("user");
            int columnIndexPackage = cursor.getColumnIndexOrThrow("package");
            int columnIndexPath = cursor.getColumnIndexOrThrow("path");
            int columnIndexFlags = cursor.getColumnIndexOrThrow("flags");
            int columnIndexRes = cursor.getColumnIndexOrThrow("res");
            int columnIndexTimestamp = cursor.getColumnIndexOrThrow("timestamp");
            while (cursor.moveToNext()) {
                IOHistoryInfo info = new IOHistoryInfo();
                info.id = cursor.getLong(columnIndexId);
                info.action = cursor.getInt(columnIndexAction);
                info.user = cursor.getInt(columnIndexUser);
                info.packageName = cursor.getString(columnIndexPackage);
                info.path = cursor.getString(columnIndexPath);
                info.flags = cursor.getInt(columnIndexFlags);
                info.res = cursor.getInt(columnIndexRes);
                info.timestamp = cursor.getLong(columnIndexTimestamp);
                list.add(info);
            }
            cursor.close();
            db.close();
            return new ParcelData<>(list);
        } catch (Exception e) {
            Logger.d("queryIoHistory", e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int deleteIoHistory(String selection, String[] selectionArgs) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "deleteIoHistory");

        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(RedirectConfiguration.getConfigDir(), "io_history.db").getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);
            return db.delete("history", selection, selectionArgs);
        } catch (Exception e) {
            Logger.d("deleteIoHistory", e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public long getActualFileLastModified(String packageName, int userId, String path) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getActualFileLastModified");

        File file = getActualFile(packageName, userId, path);
        return file.lastModified();
    }

    @Override
    public boolean isActualFileDirectory(String packageName, int userId, String path) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getActualFileLastModified");

        File file = getActualFile(packageName, userId, path);
        return file.isDirectory();
    }

    @Override
    public boolean renameActualFileTo(String packageName, int userId, String path, String newName) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "renameActualFileTo");

        File file = getActualFile(packageName, userId, path);
        // The new name is resolved beside the original and must stay in that parent: "../x" is
        // rejected, while a nested name such as "sub/x" passes.
        File newFile = new File(file.getParentFile(), newName);
        if (!isWithin(file.getParentFile(), newFile)) {
            throw new IllegalArgumentException("Invalid name: " + newName);
        }
        Logger.d("Original file: " + file);
        Logger.d("New file: " + newFile);
        return file.renameTo(newFile);
    }

    @Override
    public ParcelStructStat getFileStat(String packageName, int userId, String path) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "getFileStat");

        File file = getActualFile(packageName, userId, path);
        try {
            StructStat stat = Os.stat(file.getAbsolutePath());
            return new ParcelStructStat(stat);
        } catch (ErrnoException e) {
            Logger.d("getFileStat", e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean moveActualFileTo(String srcPackage, int srcUserId, String srcPath, String dstPackage, int dstUserId, String dstPath) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "moveActualFileTo");

        File srcFile = getActualFile(srcPackage, srcUserId, srcPath);
        File dstFile = getActualFile(dstPackage, dstUserId, dstPath);
        return srcFile.renameTo(dstFile);
    }

    @Override
    public boolean copyActualFileTo(String srcPackage, int srcUserId, String srcPath, String dstPackage, int dstUserId, String dstPath) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "copyActualFileTo");

        File srcFile = getActualFile(srcPackage, srcUserId, srcPath);
        File dstFile = getActualFile(dstPackage, dstUserId, dstPath);

        try (InputStream is = new FileInputStream(srcFile)) {
            if (dstFile.createNewFile()) {
                try (OutputStream os = new FileOutputStream(dstFile)) {
                    byte[] buffer = new byte[1024];
                    int rd;
                    while ((rd = is.read(buffer)) > 0) {
                        os.write(buffer, 0, rd);
                    }
                    return true;
                }
            }
        } catch (IOException e) {
            Logger.d("copyActualFileTo failed", e);
        }
        return false;
    }

    @Override
    public boolean createActualFile(String packageName, int userId, String path) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "createNewFile");

        File file = getActualFile(packageName, userId, path);
        try {
            return (!file.exists() || file.delete()) && file.createNewFile();
        } catch (IOException e) {
            Logger.d("createNewFile failed", e);
        }
        return false;
    }

    @Override
    public boolean isOngoingFileMoveExists() throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "isOngoingFileMoveExists");

        return fileMoveTask != null;
    }

    @Override
    public void registerFileMoveListener(IFileMoveListener listener) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "registerFileMoveListener");

        synchronized (fileMoveListeners) {
            try {
                DeathRecipientHandler handler = new DeathRecipientHandler(this, listener);
                listener.asBinder().linkToDeath(handler, 0);
                fileMoveListeners.add(handler);
            } catch (RemoteException e) {
                // ignore
            }
        }
    }

    @Override
    public void unregisterFileMoveListener(IFileMoveListener listener) throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "unregisterFileMoveListener");

        synchronized (fileMoveListeners) {
            for (int i = fileMoveListeners.size() - 1; i >= 0; i--) {
                if (fileMoveListeners.get(i).listener.asBinder() == listener.asBinder()) {
                    fileMoveListeners.remove(i);
                }
            }
        }
    }

    @Override
    public int isLicenseValid() throws RemoteException {
        enforcePermission(MANAGER_PERMISSION, "isLicenseValid");

        File file = new File(RedirectConfiguration.getConfigDir(), ".invalid_license");
        if (!file.exists()) {
            return 0;
        }
        int what = -99;
        try {
            FileInputStream fis = new FileInputStream(file);
            what = fis.read();
            if (what > 0)
                what -= '0';
        } catch (IOException e) {
            // ignored
        }
        return what;
    }

    @Override
    public void requestBinder(int userId) {
        // Only uid 0 may call this; the manager permission check is not used here.
        if (Binder.getCallingUid() != 0) {
            String msg = "Permission Denial: requestBinder from pid="
                    + getCallingPid()
                    + ", uid=" + getCallingUid();
            Logger.w(msg);
            throw new SecurityException(msg);
        }

        // Starts the receiver activity in the requested user and gives it a holder for this
        // binder, so it can connect back.
        Intent intent = new Intent("moe.shizuku.redirectstorage.action.BINDER_REQUESTED")
                .setComponent(ComponentName.createRelative("moe.shizuku.redirectstorage", ".ReceiverActivity"))
                .setPackage("moe.shizuku.redirectstorage")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                .putExtra("moe.shizuku.redirectstorage.extra.BINDER_HOLDER", BinderHolder.create(asBinder()));
        try {
            ApiCompat.startActivity(intent, null, userId);
        } catch (RemoteException e) {
            Logger.d("Failed to startActivity.", e);
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        try {
            enforcePermission(Manifest.permission.DUMP, "dump");
        } catch (Throwable tr) {
            return;
        }
        super.dump(fd, writer, args);
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) {
        try {
            enforcePermission(Manifest.permission.DUMP, "dump");
        } catch (Throwable tr) {
            return;
        }
        super.dump(fd, args);
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) {
        try {
            enforcePermission(Manifest.permission.DUMP, "dumpAsync");
        } catch (Throwable tr) {
            return;
        }
        super.dumpAsync(fd, args);
    }
}
