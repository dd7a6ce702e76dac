/*
 * Binder service that keeps a list of package/user pairs to redirect. For each started process
 * that belongs to one of them, it pauses the process with SIGSTOP and runs the native core binary
 * on it with that package's mount directories. The package list and observers are read from an
 * AtomicFile when the service is built. They are saved back through scheduleWriteLocked,
 * mWriteRunner and writeState, no earlier than one minute after a change. The object's monitor
 * guards mPackages, mConfiguration, mUnlocked and mWriteScheduled, and file access always takes
 * mFile before this. Observer calls need user 0 to be unlocked, which mAddObserverRunner polls for
 * on the handler.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.AtomicFile;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import moe.shizuku.redirectstorage.compat.ApiCompat;
import moe.shizuku.redirectstorage.core.Core;
import moe.shizuku.redirectstorage.logcat.LogReader;
import moe.shizuku.redirectstorage.logcat.StreamGobbler;
import moe.shizuku.redirectstorage.observer.Observers;
import moe.shizuku.redirectstorage.utils.LogUtils;

/**
 * Every binder method other than getVersion, getMountDirectories and the dump methods requires the
 * MANAGER permission before doing anything.
 */
public class RedirectService extends IRedirectService.Stub {

    /**
     * Passed as userId to mean every user: getRedirectPackages then returns the whole list, and
     * getObservers is asked for all users.
     */
    private static final int USER_ALL = -1;

    /**
     * Path of the native executable started for each matched process; Starter passes its first
     * command-line argument here.
     */
    private final String mCorePath;

    /**
     * Parses process start lines from the log and hands them to {@link #onProcessStarted}.
     */
    private class ParseLineListener implements StreamGobbler.OnLineListener {

        /**
         * Example: a line containing "[0,12345,10087,com.example.app,..." gives group 1 = 0
         * (user), group 2 = 12345 (pid), group 3 = 10087 (uid) and group 4 = "com.example.app".
         */
        private final Pattern PATTERN = Pattern.compile("\\[\\D*(\\d+),\\D*(\\d+),\\D*(\\d+),([^,]+)");

        @Override
        public void onLine(String line) {
            // Only the text from the first bracket on is logged, to keep the verbose log short.
            if (line.contains("[")) {
                LogUtils.v("Log: " + line.substring(line.indexOf("[")));
            }

            Matcher m = PATTERN.matcher(line);

            // Lines without three numbers and a name after a bracket are rejected here, so the
            // parseInt calls below only see digit runs.
            if (!m.find()) {
                LogUtils.w("Bad log line " + line);
                return;
            }

            String name = m.group(4);
            int userId = Integer.parseInt(m.group(1));
            int pid = Integer.parseInt(m.group(2));
            int uid = Integer.parseInt(m.group(3));

            LogUtils.d(String.format(Locale.ENGLISH, "Process started, pid=%d uid=%d user=%d name=%s", pid, uid, userId, name));

            onProcessStarted(pid, uid, userId);
        }
    }

    /**
     * Registered package/user pairs. Lookups build a new RedirectPackageInfo from name and user
     * and rely on its equals, and addRedirectPackage keeps entries unique.
     */
    private final List<RedirectPackageInfo> mPackages = new ArrayList<>();
    private final Observers mObservers;
    private final AtomicFile mFile;
    private final Handler mHandler;

    /**
     * Configuration as loaded at start, or null when there is no file or nothing loaded. It is
     * only assigned in readState and is used only to restore observers; writeState builds a fresh
     * configuration instead.
     */
    private RedirectConfiguration mConfiguration;

    /**
     * Set only by mAddObserverRunner; until it is true, addObserver and removeObserver throw.
     */
    private boolean mUnlocked;

    /**
     * Cached pool, because each matched process gets a task that blocks on the native run's
     * waitFor.
     */
    private final Executor mExecutor = Executors.newCachedThreadPool();

    RedirectService(Handler handler, String corePath) {
        mCorePath = corePath;
        mObservers = new Observers();
        mFile = new AtomicFile(RedirectConfiguration.getFile());
        mHandler = handler;

        // Runs before the log reader starts, so the package list is filled before any process
        // start can be checked against it.
        readState();

        LogReader logReader = new LogReader(new ParseLineListener());
        logReader.start();
    }

    /**
     * True while a save is pending, or while a bulk restore runs; in both cases
     * scheduleWriteLocked does nothing.
     */
    private boolean mWriteScheduled;

    @SuppressLint("StaticFieldLeak")
    private final Runnable mWriteRunner = new Runnable() {
        @Override
        public void run() {
            synchronized (RedirectService.this) {
                // Cleared under the lock before saving, so any change made after this point
                // schedules another write.
                mWriteScheduled = false;
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        writeState();
                        return null;
                    }
                };
                // The save runs on the AsyncTask pool so disk I/O stays off the handler thread;
                // writeState takes both locks itself.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        }
    };

    private final Runnable mAddObserverRunner = new Runnable() {
        @Override
        public void run() {
            synchronized (RedirectService.this) {
                try {
                    // Only user 0 is checked. If the call throws, mUnlocked keeps its previous
                    // value and the next branch decides.
                    mUnlocked = ApiCompat.isUserUnlocked(0);
                } catch (Throwable tr) {
                    LogUtils.w("Can't isUserUnlocked.", tr);
                }

                if (!mUnlocked) {
                    // Reposts itself every 1000 ms until the user is unlocked, so restored
                    // observers wait for unlocked storage.
                    mHandler.postDelayed(this, 1000);
                    LogUtils.i("Not unlocked, let's wait one second.");
                } else if (mConfiguration != null && mConfiguration.observers != null) {
                    LogUtils.i("Unlocked, add observers.");

                    // Suppresses the save that each addObserver would schedule, since it would
                    // only write back what was just loaded.
                    mWriteScheduled = true;
                    for (ObserverInfo info : mConfiguration.observers) {
                        // Observers whose package/user pair is missing from the saved package list
                        // are not restored.
                        if (mConfiguration.packages.contains(new RedirectPackageInfo(info.packageName, info.userId)))
                            try {
                                addObserver(info);
                            } catch (RemoteException tr) {
                                LogUtils.w("Can't add observer.", tr);
                            }
                    }
                    mWriteScheduled = false;

                    LogUtils.i("Observers added.");
                } else {
                    LogUtils.i("Unlocked.");
                }
            }
        }
    };

    private void onProcessStarted(final int pid, final int uid, final int userId) {
        String[] result = new String[0];

        try {
            result = ApiCompat.getPackagesForUid(uid);
        } catch (RemoteException e) {
            if (e instanceof DeadObjectException) {
                LogUtils.w("System dead.");
            } else {
                LogUtils.e("Can't call getPackagesForUid", e);
            }
            return;
        }

        // A uid with no package leaves the process untouched.
        if (result == null || result.length == 0 || result[0] == null) {
            LogUtils.w("No package associated uid " + uid + ".");
            return;
        }

        // Only the first package of a shared uid is checked against the list.
        final String packageName = result[0];

        // The membership check holds the lock, but the rest runs without it so the native run does
        // not block binder calls.
        synchronized (this) {
            if (!mPackages.contains(new RedirectPackageInfo(packageName, userId)))
                return;
        }

        LogUtils.d("Calling native, pid=" + pid + " (" + packageName + ")");

        try {
            // The process is paused before the native run. ESRCH means it already exited, so
            // nothing is started; other kill errors are logged and the run still goes ahead.
            Os.kill(pid, OsConstants.SIGSTOP);
        } catch (ErrnoException e) {
            if (e.errno == OsConstants.ESRCH) {
                LogUtils.w("No such process: " + pid);
                return;
            }
            LogUtils.w("kill " + pid + " " + OsConstants.SIGSTOP, e);
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 256 if starting or waiting fails; that value matches none of the branches
                // below, so nothing more is logged.
                int res = 256;

                try {
                    List<String> dirs = getMountDirectories(packageName, userId);

                    // Arguments in order: core path, "-p", Core.zygote_num, Core.zygote_ns,
                    // Core.zygote64_ns or "null", pid, user id, package name. The mount
                    // directories, if any, follow.
                    List<String> command = new ArrayList<>(Arrays.asList(mCorePath, "-p", Integer.toString(Core.zygote_num), Core.zygote_ns, Core.zygote64_ns == null ? "null" : Core.zygote64_ns, Integer.toString(pid), Integer.toString(userId), packageName));

                    // A null mount list adds no extra arguments.
                    if (dirs != null)
                        command.addAll(dirs);

                    ProcessBuilder pb = new ProcessBuilder().command(command);
                    Process p = pb.start();

                    res = p.waitFor();

                    p.destroy();
                } catch (IOException | InterruptedException e) {
                    LogUtils.w("Error run native.", e);
                    try {
                        // On failure the paused process is sent SIGCONT so it is not left stopped;
                        // an error here is ignored.
                        Os.kill(pid, OsConstants.SIGCONT);
                    } catch (ErrnoException ignored) {
                    }
                }

                // Exit code 0 is success, 2 means the process was killed and 1 means the native
                // side failed; any other code is not logged.
                if (res == 0) {
                    LogUtils.d("Native finished.");
                } else if (res == 2) {
                    LogUtils.w(pid + " has been killed.");
                } else if (res == 1) {
                    LogUtils.w("Native failed: " + res);
                }
            }
        });
    }

    private void readState() {
        // Same lock order as writeState (mFile, then this), so the two cannot deadlock.
        synchronized (mFile) {
            synchronized (this) {
                FileInputStream stream;
                try {
                    // A missing file means an empty start, but the observer runner is still posted
                    // so mUnlocked gets set.
                    stream = mFile.openRead();
                } catch (FileNotFoundException e) {
                    LogUtils.i("No existing config file " + mFile.getBaseFile() + "; starting empty");
                    mHandler.post(mAddObserverRunner);
                    return;
                }

                mConfiguration = RedirectConfiguration.load(stream);
                if (mConfiguration != null) {
                    // Suppresses a save per re-added package. The calls pass the permission check
                    // because they come from this process, not from a binder transaction.
                    mWriteScheduled = true;
                    for (RedirectPackageInfo info : mConfiguration.packages)
                        try {
                            // Packages that are no longer installed are skipped by
                            // addRedirectPackage. getRedirectPackage then returns null and their
                            // mount directories are dropped.
                            addRedirectPackage(info.packageName, info.userId, false);
                            RedirectPackageInfo added = getRedirectPackage(info.packageName, info.userId);
                            if (added != null)
                                added.mountDirs = info.mountDirs;
                        } catch (RemoteException ignored) {
                        }
                    mWriteScheduled = false;
                }
                // Posted only after the packages are in place, because the runner checks observers
                // against the configuration's package list.
                mHandler.post(mAddObserverRunner);

                try {
                    stream.close();
                } catch (IOException e) {
                    LogUtils.w("Failed to close: " + e);
                }
            }
        }
    }

    private void writeState() {
        synchronized (mFile) {
            synchronized (this) {
                FileOutputStream stream;
                try {
                    // If saving fails, failWrite discards the partial output and the previous file
                    // stays; finishWrite commits only a complete save.
                    stream = mFile.startWrite();
                } catch (IOException e) {
                    LogUtils.w("Failed to write state: " + e);
                    return;
                }

                try {
                    // Saves all users' packages and observers as they are now, not the
                    // configuration loaded at start.
                    RedirectConfiguration.save(stream, new RedirectConfiguration(getRedirectPackages(USER_ALL), getObservers(null, USER_ALL)));
                } catch (RemoteException | IOException e) {
                    Log.w("Can't save file" + mFile.getBaseFile(), e);
                    mFile.failWrite(stream);
                    return;
                }

                mFile.finishWrite(stream);
            }
        }
    }

    private void scheduleWriteLocked() {
        // Collapses a burst of changes into one save, posted 60000 ms after the first change.
        if (!mWriteScheduled) {
            mWriteScheduled = true;
            mHandler.postDelayed(mWriteRunner, 60000);
        }
    }

    private int checkCallingPermission(String permission) throws RemoteException {
        return ApiCompat.checkPermission(permission, Binder.getCallingPid(),
                Binder.getCallingUid());
    }

    private void enforceCallingPermission(String permission, String func) throws RemoteException {
        // Calls from this process skip the check; outside a binder transaction the calling pid is
        // our own, as in readState and the observer runner.
        if (Binder.getCallingPid() == Os.getpid())
            return;

        // Denied callers get a SecurityException, which Binder passes back to the client.
        if (checkCallingPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            String msg = "Permission Denial: "
                    + func + " from pid=" + Binder.getCallingPid()
                    + ", uid=" + Binder.getCallingUid()
                    + " requires " + permission;
            LogUtils.w(msg);
            throw new SecurityException(msg);
        }
    }

    @Override
    public int getVersion() {
        // Returns -1 when the system server is not reachable; Starter treats any value but 62 as
        // an old server to replace.
        if (!ApiCompat.isAlive()) {
            LogUtils.w("System died?");
            return -1;
        }
        return 62;
    }

    @Override
    public synchronized List<RedirectPackageInfo> getRedirectPackages(int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getRedirectPackages");

        // For USER_ALL the internal list itself is returned rather than a copy.
        if (userId == USER_ALL)
            return mPackages;

        List<RedirectPackageInfo> result = new ArrayList<>();
        for (RedirectPackageInfo app : mPackages)
            if (app.userId == userId)
                result.add(app);
        return result;
    }

    @Override
    public synchronized RedirectPackageInfo getRedirectPackage(String packageName, int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "addRedirectPackage");

        int i = mPackages.indexOf(new RedirectPackageInfo(packageName, userId));
        return i != -1 ? mPackages.get(i) : null;
    }

    @Override
    public synchronized void addRedirectPackage(String packageName, int userId, boolean forceStop) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "addRedirectPackage");

        // A duplicate package/user pair is logged and ignored.
        if (mPackages.indexOf(new RedirectPackageInfo(packageName, userId)) != -1) {
            LogUtils.w("Package " + packageName + " (" + userId + ") already exists.");
            return;
        }

        try {
            // A package that is not installed for that user is not added.
            if (ApiCompat.getApplicationInfo(packageName, 0, userId) == null) {
                LogUtils.w("Package " + packageName + " (" + userId + ") not exist.");
                return;
            }

            // When asked, the app is force-stopped before being added, so it is started again
            // under redirection.
            if (forceStop) {
                ApiCompat.forceStopPackage(packageName, userId);
            }

            mPackages.add(new RedirectPackageInfo(packageName, userId));

            scheduleWriteLocked();
            LogUtils.i("Package " + packageName + " (" + userId + ") added.");
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void removeRedirectPackage(String packageName, int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "removeRedirectPackage");

        removeRedirectPackage(new RedirectPackageInfo(packageName, userId));
    }

    /**
     * Private overload with no permission check. It force-stops the app if it is still installed,
     * ignores any failure, and removes the entry either way.
     */
    private synchronized void removeRedirectPackage(RedirectPackageInfo info) {
        int i = mPackages.indexOf(info);
        if (i != -1) {
            try {
                if (ApiCompat.getApplicationInfo(info.packageName, 0, info.userId) != null) {
                    ApiCompat.forceStopPackage(info.packageName, info.userId);
                }
            } catch (Throwable ignored) {
            }

            mPackages.remove(i);
            scheduleWriteLocked();

            LogUtils.i("Remove package " + info.packageName + " (" + info.userId + ")");
        }
    }

    @Override
    public List<ObserverInfo> getObservers(String packageName, int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getObservers");

        return mObservers.getObservers(packageName, userId);
    }

    @Override
    public boolean addObserver(ObserverInfo info) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "addObserver");

        if (!mUnlocked)
            throw new IllegalStateException("Not unlocked");

        // A save is scheduled only when the observer set actually changed.
        if (mObservers.addObserver(info)) {
            scheduleWriteLocked();
            return true;
        }

        return false;
    }

    @Override
    public boolean removeObserver(String packageName, int userId, String source, String target) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "removeObserver");

        if (!mUnlocked)
            throw new IllegalStateException("Not unlocked");

        if (mObservers.removeObserver(packageName, userId, source, target)) {
            scheduleWriteLocked();
            return true;
        }
        return false;
    }

    @Override
    public int getNonStandardFilesCount(String packageName, int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getNonStandardFilesCount");

        return mObservers.getNonStandardFilesCount(packageName, userId);
    }

    @Override
    public List<String> listDirectories(String packageName, String path, int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "listDirectories");

        return mObservers.listDirectories(packageName, path, userId);
    }

    @Override
    public List<String> listFiles(String packageName, String path, int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "listFiles");

        return mObservers.listFiles(packageName, path, userId);
    }

    /**
     * No permission check. onProcessStarted calls it from a pool thread and gets the stored list
     * itself, or null when the package is not registered.
     */
    public synchronized List<String> getMountDirectories(String packageName, int userId) {
        for (RedirectPackageInfo info : mPackages)
            if (info.match(userId, packageName))
                return info.mountDirs;
        return null;
    }

    @Override
    public synchronized void setMountDirectories(String packageName, int userId, List<String> mountDirs) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "setMountDirectories");

        for (RedirectPackageInfo info : mPackages) {
            if (info.match(userId, packageName)) {
                // A non-null list is copied into the entry's own list; null clears the mount
                // directories.
                if (mountDirs != null) {
                    if (info.mountDirs == null)
                        info.mountDirs = new ArrayList<>();
                    info.mountDirs.clear();
                    info.mountDirs.addAll(mountDirs);
                } else {
                    info.mountDirs = null;
                }
                scheduleWriteLocked();
                return;
            }
        }

        // Reached only when no registered entry matches the package and user.
        throw new IllegalStateException("Package " + packageName + " (" + userId + ") is not enabled.");
    }

    @Override
    public List<String> getDefaultMountDirectories() throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getDefaultMountDirectories");
        return Constants.DEFAULT_MOUNT_DIRS;
    }

    @Override
    public String getDefaultRedirectPath() throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getDefaultRedirectPath");
        // Format taking the package name, relative to the user's storage root.
        return "/Android/data/%s/cache/sdcard";
    }

    @Override
    public Uri getActualFileUri(String packageName, int userId, String rawPath) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getActualFileUri");

        // The first observer whose source is a prefix of rawPath decides the target, and its
        // source text is replaced by the target.
        for (ObserverInfo info : mObservers.getObservers(packageName, userId))
            if (rawPath.startsWith(info.source))
                return Uri.fromFile(requireInStorage(new File(String.format(Constants.STORAGE_PATH_FORMAT, userId), rawPath.replace(info.source, info.target)), userId));

        // Example: package "com.example" with rawPath "Download/a.txt" gives
        // "/Android/data/com.example/cache/sdcard/Download/a.txt" under the user's storage root.
        return Uri.fromFile(requireInStorage(new File(String.format(Constants.STORAGE_PATH_FORMAT, userId), String.format(getDefaultRedirectPath(), packageName) + "/" + rawPath), userId));
    }

    /**
     * Canonical paths resolve "..", so a raw path cannot climb out of the user's storage root.
     */
    private static File requireInStorage(File file, int userId) {
        try {
            String base = new File(String.format(Constants.STORAGE_PATH_FORMAT, userId)).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator check means a base of "/x/0" accepts "/x/0/a" but not "/x/01".
            if (path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator))
                return file;
        } catch (IOException e) {
            LogUtils.w("Can't resolve " + file, e);
        }
        // Also thrown when either path cannot be resolved.
        throw new IllegalArgumentException("Path outside storage: " + file);
    }

    @Override
    public ParcelFileDescriptor getActualFileDescriptor(String packageName, int userId, String rawPath, String mode) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getActualFileDescriptor");

        int o;

        // Maps "r", "w"/"wt", "wa", "rw" and "rwt" to open flags; every write mode creates the
        // file if missing.
        if ("r".equals(mode)) {
            o = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            o = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        } else if ("wa".equals(mode)) {
            o = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_APPEND;
        } else if ("rw".equals(mode)) {
            o = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(mode)) {
            o = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        } else {
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }

        try {
            // A file that cannot be opened yields null instead of an exception.
            return ParcelFileDescriptor.open(requireInStorage(mObservers.getFile(packageName, userId, rawPath), userId), o);
        } catch (FileNotFoundException ignored) {
            return null;
        }
    }

    @Override
    public long getActualFileLength(String packageName, int userId, String rawPath) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getActualFileLength");

        // The path is checked against storage first; File.length gives 0 for a missing file.
        return requireInStorage(mObservers.getFile(packageName, userId, rawPath), userId).length();
    }

    @Override
    public boolean deleteActualFile(String packageName, int userId, String rawPath) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "deleteActualFile");

        return requireInStorage(mObservers.getFile(packageName, userId, rawPath), userId).delete();
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        try {
            // A caller without DUMP gets no output and no error, in all three dump methods.
            enforceCallingPermission(android.Manifest.permission.DUMP, "dump");
        } catch (Throwable e) {
            return;
        }
        super.dump(fd, writer, args);
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) {
        try {
            enforceCallingPermission(android.Manifest.permission.DUMP, "dump");
        } catch (Throwable e) {
            return;
        }
        super.dump(fd, args);
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) {
        try {
            enforceCallingPermission(android.Manifest.permission.DUMP, "dumpAsync");
        } catch (Throwable e) {
            return;
        }
        super.dumpAsync(fd, args);
    }
}
