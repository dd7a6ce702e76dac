/*
 * Runs a binder service that keeps, for each user, a list of packages whose external storage is
 * redirected, along with per-user file observer rules, and saves both to a configuration file
 * through AtomicFile. The constructor reads the saved state, deletes marker files for installed
 * apps that are no longer configured, and re-adds each configured package. It then posts a
 * runnable that waits until user 0 is unlocked before it restores observers. Each change calls
 * scheduleWriteLocked, which posts one delayed save that rebuilds the configuration from live
 * state on a pool thread. Most binder methods first require the manager permission, and file
 * methods keep resolved paths inside the package's redirect directory.
 */
package moe.shizuku.redirectstorage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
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
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AtomicFile;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import moe.shizuku.redirectstorage.compat.ApiCompat;
import moe.shizuku.redirectstorage.model.IOHistoryInfo;
import moe.shizuku.redirectstorage.observer.FileObserverHolder;
import moe.shizuku.redirectstorage.utils.LogUtils;
import moe.shizuku.redirectstorage.utils.PackageInstalledCallback;
import moe.shizuku.redirectstorage.utils.ParceledListSlice;

/**
 * Methods that change state are synchronized on this instance, and readState and writeState take
 * the lock on mFile before the lock on this. Reads such as getRedirectPackages, getRedirectPackage
 * and getObservers take no lock.
 */
public class RedirectService extends IRedirectService.Stub {

    /**
     * Passed as a user id to getRedirectPackages and getObservers to mean every user; writeState
     * passes the literal -1 for the same purpose.
     */
    private static final int USER_ALL = -1;
    /**
     * Delay of 60 * 1000 ms, one minute, before a scheduled save runs, so several changes made
     * within that minute are written together.
     */
    private static final long WRITE_DELAY = 60 * 1000;

    /**
     * Live list of redirected package and user pairs. Lookups build a fresh RedirectPackageInfo
     * from name and user and go through indexOf or contains, so matching rests on that class's
     * equals.
     */
    private final List<RedirectPackageInfo> mPackages = new ArrayList<>();
    /**
     * One FileObserverHolder per user id, created the first time addObserver succeeds in finding
     * the package for that user; holders are never removed.
     */
    private final Map<Integer, FileObserverHolder> mObservers = new ArrayMap<>();

    /**
     * Wraps the configuration file so a failed save leaves the previous contents in place.
     */
    private final AtomicFile mFile;
    /**
     * Runs delayed saves and the unlock polling, and is handed to each FileObserverHolder.
     */
    private final Handler mHandler;

    /**
     * Set only in readState, to the loaded configuration or to RedirectConfiguration.instance when
     * there is no file or loading returns null. Later changes do not update its packages or
     * observers; it supplies the defaults and the observer list used on restore.
     */
    private RedirectConfiguration mConfiguration;
    /**
     * Starts false; addObserver and removeObserver throw IllegalStateException until
     * mAddObserverRunner sees user 0 unlocked.
     */
    private boolean mUnlocked;

    /**
     * True while a save is pending, so only one delayed save is posted at a time. readState and
     * mAddObserverRunner also set it around bulk restores, which makes scheduleWriteLocked a no-op
     * inside them, and clear it afterwards.
     */
    private boolean mWriteScheduled;

    /**
     * Clears the pending flag before the save starts, so a change made while writeState runs
     * schedules another save. The file I/O is handed to the thread pool instead of running on the
     * handler thread.
     */
    @SuppressLint("StaticFieldLeak")
    private final Runnable mWriteRunner = new Runnable() {
        @Override
        public void run() {
            synchronized (RedirectService.this) {
                mWriteScheduled = false;
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... args) {
                        writeState();
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * Polls until user 0 is unlocked, then re-adds the saved observers. An observer is restored
     * only when its package and user are still listed in the loaded configuration's packages.
     */
    private final Runnable mAddObserverRunner = new Runnable() {

        @Override
        public void run() {
            synchronized (RedirectService.this) {
                try {
                    // An exception here leaves mUnlocked unchanged, so polling continues.
                    mUnlocked = ApiCompat.isUserUnlocked(0);
                } catch (Throwable tr) {
                    LogUtils.w("Can't isUserUnlocked.", tr);
                }

                if (!mUnlocked) {
                    // Reposts itself every 1000 ms with no limit on attempts.
                    mHandler.postDelayed(this, 1000);
                    LogUtils.i("Not unlocked, let's wait one second.");
                } else if (mConfiguration != null && mConfiguration.observers != null) {
                    LogUtils.i("Unlocked, add observers.");
                    // Suppresses saves while restoring, because the rules being added were just
                    // read from the file.
                    mWriteScheduled = true;
                    for (ObserverInfo info : mConfiguration.observers) {
                        // only restore observers of packages that are still redirected
                        if (mConfiguration.packages.contains(new RedirectPackageInfo(info.packageName,
                                info.userId))) {
                            try {
                                // This runs on the handler thread outside any binder call, so
                                // Binder.getCallingPid returns this process's pid and the
                                // permission check in addObserver returns early.
                                addObserver(info);
                            } catch (RemoteException tr) {
                                LogUtils.w("Can't add observer.", tr);
                            }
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

    /**
     * readState runs before the installer callbacks are registered, so mPackages is already filled
     * when onPackageInstalled checks it.
     */
    RedirectService(Handler handler) {
        mFile = new AtomicFile(RedirectConfiguration.getFile());
        mHandler = handler;
        readState();
        registerPackageInstallerCallback();
    }

    /**
     * A package that is already configured for that user is only logged. Otherwise an explicit
     * PACKAGE_ADDED broadcast carrying the PackageInfo and user id is sent to this app's own
     * package as that user. Nothing is added to mPackages here.
     */
    private void onPackageInstalled(PackageInfo packageInfo, int user) {
        LogUtils.d("onPackageInstalled: " + user + " " + packageInfo.packageName);
        if (mPackages.contains(new RedirectPackageInfo(packageInfo.packageName, user))) {
            LogUtils.i(String.format(Locale.ENGLISH, "Configuration found for %s (%d).", packageInfo.packageName, user));
        } else {
            Intent intent = new Intent("moe.shizuku.redirectstorage.action.PACKAGE_ADDED")
                .setPackage("moe.shizuku.redirectstorage")
                .putExtra("moe.shizuku.redirectstorage.extra.PACKAGE_INFO", packageInfo)
                .putExtra("moe.shizuku.redirectstorage.extra.USER_ID", user);
            try {
                ApiCompat.broadcastIntent(intent, user);
            } catch (RemoteException e) {
                LogUtils.w("Failed to broadcastIntent.", e);
            }
        }
    }

    /**
     * Registers one PackageInstalledCallback per user returned by getUsers. Users created later
     * get no callback, and an exception part-way through the loop leaves the remaining users
     * without one.
     */
    private void registerPackageInstallerCallback() {
        IPackageManager packageManager = null;
        IPackageInstaller packageInstaller = null;
        try {
            packageManager = ApiCompat.PACKAGE_MANAGER_SINGLETON.get();
            packageInstaller = packageManager.getPackageInstaller();
        } catch (Throwable tr) {
            LogUtils.e("Failed to get PackageInstaller", tr);
        }
        // A failure to obtain the package manager or installer leaves packageInstaller null and
        // skips registration entirely.
        if (packageInstaller != null) {
            try {
                List<UserInfo> users = ApiCompat.USER_MANAGER_SINGLETON.get().getUsers(true);
                for (UserInfo user : users) {
                    packageInstaller.registerCallback(new PackageInstalledCallback(packageManager, user.id) {

                        @Override
                        public void onFinished(PackageInfo packageInfo, int userId) {
                            onPackageInstalled(packageInfo, userId);
                        }
                    }, user.id);
                }
            } catch (Throwable tr) {
                LogUtils.e("Failed registerPackageInstallerCallback", tr);
            }
        }
    }

    /**
     * Creates or empties the file named "<userId>.<packageName>" in the config directory, then
     * points a symlink named by the appId number at it. Example: user 10, package com.example and
     * appId 1010123 give "10.com.example" and a link "1010123". addRedirectPackage passes
     * ApplicationInfo.uid as appId.
     */
    private boolean writeRedirectedFile(String packageName, int userId, int appId) {
        File base = RedirectConfiguration.getConfigDir();
        File file = new File(base, String.format(Locale.ENGLISH, "%d.%s", userId, packageName));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtils.e("Failed to created file " + file + ".", e);
                return false;
            }
        }

        try {
            // Opening a FileWriter truncates the file, and closing it at once writes nothing, so
            // an existing file is left empty.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.close();
        } catch (IOException e) {
            LogUtils.e("Failed to created file " + file + ".", e);
            return false;
        }

        LogUtils.i("File " + file + " created / updated.");

        // link the uid to the package's config file
        File appIdFile = new File(base, String.format(Locale.ENGLISH, "%d", appId));
        // Os.symlink fails when the link path already exists, so any old link is removed first.
        if (appIdFile.exists()) {
            appIdFile.delete();
        }

        try {
            Os.symlink(file.getAbsolutePath(), appIdFile.getAbsolutePath());
        } catch (ErrnoException e) {
            // A symlink failure is only logged, and the method still returns true.
            LogUtils.w("Can't symlink " + file + " to " + appIdFile);
        }

        return true;
    }

    /**
     * Removes only the "<userId>.<packageName>" file, not the numbered symlink. It returns true
     * when the file is missing or deleted, and false only when deletion fails.
     */
    private boolean deleteRedirectedFile(String packageName, int userId) {
        File file = new File(RedirectConfiguration.getConfigDir(),
                String.format(Locale.ENGLISH, "%d.%s", userId, packageName));
        if (file.exists()) {
            if (file.delete()) {
                LogUtils.i("Deleted file " + file + ".");
            } else {
                LogUtils.e("Failed to delete file " + file + ".");
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the same lock order as writeState, mFile then this. With no saved file it starts from
     * RedirectConfiguration.instance and still posts the observer restore.
     */
    private void readState() {
        FileInputStream stream;
        synchronized (mFile) {
            synchronized (this) {
                try {
                    stream = mFile.openRead();
                } catch (FileNotFoundException e) {
                    LogUtils.i("No existing config file " + mFile.getBaseFile() + "; starting empty");
                    mConfiguration = RedirectConfiguration.instance;
                    mHandler.post(mAddObserverRunner);
                    return;
                }

                // Maps each user id to the package names installed for that user. The map is used
                // to delete marker files of apps that are not configured.
                Map<Integer, List<String>> packages = new HashMap<>();
                try {
                    List<UserInfo> users = ApiCompat.USER_MANAGER_SINGLETON.get().getUsers(true);
                    for (UserInfo user : users) {
                        List<String> packageNames;
                        if (!packages.containsKey(user.id)) {
                            packages.put(user.id, packageNames = new ArrayList<>());
                        } else {
                            packageNames = packages.get(user.id);
                        }

                        // getList returns an untyped list here, hence the cast of each element.
                        for (Object applicationInfo : ApiCompat.PACKAGE_MANAGER_SINGLETON.get().getInstalledApplications(0, user.id).getList()) {
                            packageNames.add(((ApplicationInfo) applicationInfo).packageName);
                        }
                    }
                } catch (Throwable tr) {
                    LogUtils.e("Failed to list installed applications.", tr);
                }

                mConfiguration = RedirectConfiguration.load(stream);
                if (mConfiguration != null) {

                    // Suppresses the save that each addRedirectPackage call below would schedule.
                    mWriteScheduled = true;
                    for (Map.Entry<Integer, List<String>> entry : packages.entrySet()) {
                        int user = entry.getKey();
                        for (String packageName : entry.getValue()) {
                            // Example: com.example is installed for user 0 but not configured for
                            // user 0, so "0.com.example" is deleted if it exists.
                            if (!mConfiguration.packages.contains(new RedirectPackageInfo(packageName, user))) {
                                deleteRedirectedFile(packageName, user);
                            }
                        }
                    }

                    for (RedirectPackageInfo info : mConfiguration.packages) {
                        try {
                            // Rebuilds each entry through the normal add path with killApp false,
                            // so permissions, app ops and marker files are reapplied. A package
                            // that is not installed is not added and drops out of the next save,
                            // which is built from mPackages.
                            addRedirectPackage(info.packageName, info.userId, false);
                            RedirectPackageInfo added = getRedirectPackage(info.packageName, info.userId);
                            // addRedirectPackage makes a new entry, and getRedirectPackage returns
                            // that live entry, so the saved mount directories are copied onto it.
                            if (added != null)
                                added.mountDirs = info.mountDirs;
                        } catch (RemoteException tr) {

                        }
                    }
                    mWriteScheduled = false;
                } else {
                    mConfiguration = RedirectConfiguration.instance;
                }
                // Posted whether or not the load succeeded.
                mHandler.post(mAddObserverRunner);
                try {
                    stream.close();
                } catch (IOException e) {
                    LogUtils.w("Failed to close: " + e);
                }
            }
        }
    }

    /**
     * Builds a fresh RedirectConfiguration from the live package list and every holder's rules,
     * keeping the default target and mount folders from mConfiguration. On failure failWrite
     * discards the partial output; finishWrite commits it.
     */
    private void writeState() {
        FileOutputStream stream;
        synchronized (mFile) {
            synchronized (this) {
                try {
                    stream = mFile.startWrite();
                } catch (IOException e) {
                    LogUtils.w("Failed to write state: " + e);
                    return;
                }

                try {
                    // Both getters run the permission check, which passes because this runs
                    // outside a binder call in the same process. getObservers is called with a
                    // null package name, which is passed to each holder's getRules.
                    RedirectConfiguration.save(stream, new RedirectConfiguration(getRedirectPackages(-1), getObservers(null, -1), mConfiguration.defaultTarget, mConfiguration.defaultMountFolders));
                } catch (RemoteException | IOException e) {
                    Log.w("Can't save file" + mFile.getBaseFile(), e);
                    mFile.failWrite(stream);
                    return;
                }

                mFile.finishWrite(stream);
            }
        }
    }

    /**
     * Callers hold the lock on this. Only the first call posts mWriteRunner; later calls before it
     * runs are folded into the same save.
     */
    private void scheduleWriteLocked() {
        if (!mWriteScheduled) {
            mWriteScheduled = true;
            mHandler.postDelayed(mWriteRunner, WRITE_DELAY);
        }
    }

    /**
     * Checks the permission for the pid and uid of the current binder caller.
     */
    private int checkCallingPermission(String permission) throws RemoteException {
        return ApiCompat.checkPermission(permission, Binder.getCallingPid(), Binder.getCallingUid());
    }

    /**
     * Calls from this process, and calls made outside any binder transaction where the calling pid
     * is this process's own, skip the check. Any other caller without the permission gets a
     * SecurityException, and func appears only in its message.
     */
    private void enforceCallingPermission(String permission, String func) throws RemoteException {
        if (Binder.getCallingPid() == Os.getpid())
            return;
        if (checkCallingPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            String msg = "Permission Denial: "
                + func + " from pid="
                + Binder.getCallingPid()
                + ", uid=" + Binder.getCallingUid()
                + " requires " + permission;
            LogUtils.w(msg);
            throw new SecurityException(msg);
        }
    }

    /**
     * Has no permission check. Returns -1 when ApiCompat.isAlive reports false, otherwise a fixed
     * number.
     */
    @Override
    public int getVersion() {
        if (!ApiCompat.isAlive()) {
            LogUtils.w("System died?");
            return -1;
        }
        return 107;
    }

    @Override
    public List<RedirectPackageInfo> getRedirectPackages(int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getRedirectPackages");
        // Returns the live list itself, so in-process callers such as writeState see later
        // changes, and anything that modifies it changes service state. Any other user id gets a
        // new filtered list.
        if (userId == USER_ALL) {
            return mPackages;
        }

        List<RedirectPackageInfo> packages = new ArrayList<>();
        for (RedirectPackageInfo info : mPackages) {
            if (info.userId == userId) {
                packages.add(info);
            }
        }
        return packages;
    }

    /**
     * Returns the live entry from mPackages, so readState's mountDirs assignment changes the
     * stored entry. Returns null when the pair is not found.
     */
    @Override
    public RedirectPackageInfo getRedirectPackage(String packageName, int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getRedirectPackage");

        int i = mPackages.indexOf(new RedirectPackageInfo(packageName, userId));
        if (i != -1) {
            return mPackages.get(i);
        }

        return null;
    }

    /**
     * A package and user already listed are skipped with a warning. For an installed app it
     * optionally force-stops it, grants WRITE_EXTERNAL_STORAGE if needed, and sets that
     * permission's app op to allowed before adding the entry. A failure in those steps therefore
     * leaves the package out of the list. Every Throwable is swallowed, so callers get no error.
     */
    @Override
    public synchronized void addRedirectPackage(String packageName, int userId, boolean killApp) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "addRedirectPackage");

        if (mPackages.indexOf(new RedirectPackageInfo(packageName, userId)) != -1) {
            LogUtils.w("Package " + packageName + " (" + userId + ") already exists.");
            return;
        }
        try {
            ApplicationInfo processInfo = ApiCompat.getApplicationInfo(packageName, 0, userId);
            if (processInfo != null) {
                if (killApp) {
                    ApiCompat.forceStopPackage(packageName, userId);
                }

                if (ApiCompat.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName, userId) != PackageManager.PERMISSION_GRANTED) {
                    ApiCompat.grantRuntimePermission(packageName, Manifest.permission.WRITE_EXTERNAL_STORAGE, userId);
                }

                ApiCompat.setMode(AppOpsManager.permissionToOpCode(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        ApiCompat.getPackageUid(packageName, 0, userId), packageName, AppOpsManager.MODE_ALLOWED);

                RedirectPackageInfo info = new RedirectPackageInfo(packageName, userId);
                mPackages.add(info);
                // The boolean result is ignored; the entry stays in mPackages even if the marker
                // file could not be written.
                writeRedirectedFile(packageName, userId, processInfo.uid);

                scheduleWriteLocked();

                LogUtils.i("Package " + packageName + " (" + userId + ") added.");
            } else {
                LogUtils.w("Package " + packageName + " (" + userId + ") not exist.");
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void removeRedirectPackage(String packageName, int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "removeRedirectPackage");

        removeRedirectPackage(new RedirectPackageInfo(packageName, userId));
    }

    /**
     * Does nothing and schedules no save when the pair is not listed. An installed app is
     * force-stopped, ignoring failures, before its entry and marker file are removed. Its observer
     * rules are kept, and on the next restore they are skipped because the package is gone from
     * the saved list.
     */
    private synchronized void removeRedirectPackage(RedirectPackageInfo info) {
        int i = mPackages.indexOf(info);
        if (i != -1) {
            try {
                if (ApiCompat.getApplicationInfo(info.packageName, 0, info.userId) != null) {
                    ApiCompat.forceStopPackage(info.packageName, info.userId);
                }
            } catch (Throwable tr) {

            }

            mPackages.remove(i);
            deleteRedirectedFile(info.packageName, info.userId);
            scheduleWriteLocked();
            LogUtils.i("Remove package " + info.packageName + " (" + info.userId + ")");
        }
    }

    /**
     * Gathers the holder for one user, or every holder for USER_ALL, and concatenates each
     * holder's getRules result for packageName. A user with no holder gives an empty list.
     */
    @Override
    public List<ObserverInfo> getObservers(String packageName, int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getObservers");

        List<FileObserverHolder> holders = new ArrayList<>();
        if (userId == USER_ALL) {
            for (int i : mObservers.keySet()) {
                holders.add(mObservers.get(i));
            }
        } else {
            FileObserverHolder holder = mObservers.get(userId);
            if (holder != null) {
                holders.add(holder);
            }
        }

        List<ObserverInfo> infos = new ArrayList<>();
        for (FileObserverHolder holder : holders) {
            infos.addAll(holder.getRules(packageName));
        }
        return infos;
    }

    @Override
    public synchronized boolean addObserver(ObserverInfo info) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "addObserver");

        if (!mUnlocked) {
            throw new IllegalStateException("Not unlocked");
        }

        boolean result = true;
        if (getObservers(info.packageName, info.userId).contains(info)) {
            LogUtils.w("Observer " + info.source + " for package " + info.packageName + " (" + info.userId + ") already exists.");
            result = false;
        } else {
            try {
                if (ApiCompat.getApplicationInfo(info.packageName, 0, info.userId) != null) {
                    FileObserverHolder holder = mObservers.get(info.userId);
                    if (holder == null) {
                        mObservers.put(info.userId, holder = new FileObserverHolder(info.userId, mHandler));
                    }
                    if (holder.addRule(info)) {
                        info.running = true;
                        LogUtils.i("Observer " + info.source + " for package " + info.packageName + " (" + info.userId + ") added.");
                        scheduleWriteLocked();
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } catch (Throwable ignored) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean removeObserver(String packageName, int userId, String source, String target) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "removeObserver");

        if (!mUnlocked) {
            throw new IllegalStateException("Not unlocked");
        }

        FileObserverHolder holder = mObservers.get(userId);
        if (holder != null) {
            holder.removeRules(packageName, source, target);
            scheduleWriteLocked();
        }

        return true;
    }

    @Override
    public int getNonStandardFilesCount(String packageName, int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getNonStandardFilesCount");

        // The format string is MEDIA_PATH_FORMAT followed by the default target, filled with the
        // user id and then the package name.
        File dir = new File(String.format(Locale.ENGLISH, Constants.MEDIA_PATH_FORMAT + mConfiguration.defaultTarget, userId, packageName));
        if (dir.exists() && dir.canRead()) {
            File[] drop = dir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File file, String s) {
                    return
                        !"Android".equals(s) &&
                            !Environment.DIRECTORY_ALARMS.equals(s) &&
                            !Environment.DIRECTORY_DCIM.equals(s) &&
                            !Environment.DIRECTORY_DOCUMENTS.equals(s) &&
                            !Environment.DIRECTORY_DOWNLOADS.equals(s) &&
                            !Environment.DIRECTORY_MOVIES.equals(s) &&
                            !Environment.DIRECTORY_MUSIC.equals(s) &&
                            !Environment.DIRECTORY_NOTIFICATIONS.equals(s) &&
                            !Environment.DIRECTORY_PICTURES.equals(s) &&
                            !Environment.DIRECTORY_PODCASTS.equals(s) &&
                            !Environment.DIRECTORY_RINGTONES.equals(s);
                }
            });
            return drop != null ? drop.length : 0;
        } else {
            return 0;
        }
    }

    @Override
    public List<String> listDirectories(String packageName, String path, int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "listDirectories");

        checkPathSegment(packageName);
        File dir = new File(String.format(Locale.ENGLISH, Constants.MEDIA_PATH_FORMAT + mConfiguration.defaultTarget, userId, packageName));

        if (!TextUtils.isEmpty(path)) {
            dir = checkInside(dir, new File(dir, path));
        }

        if (!dir.exists())
            return null;

        File[] files = dir.listFiles();

        List<String> directories = new ArrayList<>();

        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    directories.add(file.getName());
                }
            }
        }

        return directories;
    }

    @Override
    public List<String> listFiles(String packageName, String path, int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "listFiles");

        checkPathSegment(packageName);
        File dir = new File(String.format(Locale.ENGLISH, Constants.MEDIA_PATH_FORMAT + mConfiguration.defaultTarget, userId, packageName));

        if (!TextUtils.isEmpty(path)) {
            dir = checkInside(dir, new File(dir, path));
        }

        if (!dir.exists())
            return null;

        File[] files = dir.listFiles();

        List<String> names = new ArrayList<>();

        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }

        return names;
    }

    /**
     * Public but not a binder override, so it has no permission check. Returns the live mountDirs
     * of the first entry matching user and target, or null when none matches.
     */
    public List<String> getMountDirectories(String target, int user) {
        for (RedirectPackageInfo info : mPackages) {
            if (info.match(user, target)) {
                return info.mountDirs;
            }
        }
        return null;
    }

    @Override
    public synchronized void setMountDirectories(String target, int user, List<String> names) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "setMountDirectories");

        boolean found = false;
        for (RedirectPackageInfo info : mPackages) {
            if (info.match(user, target)) {
                found = true;
                if (names != null) {
                    info.mountDirs = new ArrayList<>(names);
                } else {
                    info.mountDirs = null;
                }
            }
        }

        if (!found) {
            throw new IllegalStateException("Package " + target + " (" + user + ") is not enabled.");
        }
        scheduleWriteLocked();
    }

    @Override
    public List<String> getDefaultMountDirectories() throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getDefaultMountDirectories");

        return mConfiguration.defaultMountFolders;
    }

    @Override
    public String getDefaultRedirectPath() throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getDefaultRedirectPath");

        return mConfiguration.defaultTarget;
    }

    /**
     * The first observer rule for target whose source is a string prefix of the relative path maps
     * that path into the user's storage root. Otherwise the default redirect path, formatted with
     * target, is prefixed to the relative path. Paths here are not checked with checkInside.
     */
    @Override
    public Uri getActualFileUri(String target, int user, String relativeExternalDir) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getActualFileUri");

        for (ObserverInfo info : getObservers(target, user)) {
            if (relativeExternalDir.startsWith(info.source)) {
                return Uri.fromFile(new File(String.format(Constants.STORAGE_PATH_FORMAT, user),
                    relativeExternalDir.replace(info.source, info.target)));
            }
        }

        return Uri.fromFile(new File(String.format(Constants.STORAGE_PATH_FORMAT, user),
            String.format(getDefaultRedirectPath(), target) + "/" + relativeExternalDir));
    }

    /**
     * Has no permission check. Target "sdcard" resolves against the user's storage root. Any other
     * target must be a single-segment package name and resolves under its redirect directory.
     * Either way a path that resolves outside its base throws IllegalArgumentException.
     */
    public File getFile(String target, int user, String relativeExternalDir) {
        File file;
        if (target.equals("sdcard")) {
            File base = new File(String.format(Locale.ENGLISH, Constants.STORAGE_PATH_FORMAT, user));
            file = new File(String.format(Locale.ENGLISH, Constants.STORAGE_PATH_FORMAT + "/%s", user, relativeExternalDir));
            checkInside(base, file);
        } else {
            checkPathSegment(target);
            File base = new File(String.format(Locale.ENGLISH, Constants.MEDIA_PATH_FORMAT + mConfiguration.defaultTarget, user, target));
            file = checkInside(base, new File(base, relativeExternalDir));
        }
        return file;
    }

    /**
     * Example: "com.example" passes, while null, "a/b", "." and ".." throw
     * IllegalArgumentException.
     */
    private static void checkPathSegment(String name) {
        if (name == null || name.indexOf('/') != -1 || ".".equals(name) || "..".equals(name)) {
            throw new IllegalArgumentException("Invalid name: " + name);
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. Appending the separator makes
     * base "/m/pkg" accept "/m/pkg/x" but reject "/m/pkg2/x", and base "/m/pkg" with file
     * "/m/pkg/../y" becomes "/m/y" and throws. Returns the original file, not its canonical form.
     */
    private static File checkInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
                throw new IllegalArgumentException("Path " + file + " is outside of " + base);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return file;
    }

    @Override
    public ParcelFileDescriptor getActualFileDescriptor(String target, int user, String relativeExternalDir, String mode) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getActualFileDescriptor");

        // "w" and "wt" both truncate, "wa" appends, "rw" keeps existing contents, and "rwt"
        // truncates; any other string throws IllegalArgumentException.
        int flags;
        if ("r".equals(mode)) {
            flags = ParcelFileDescriptor.MODE_READ_ONLY;
        } else if ("w".equals(mode) || "wt".equals(mode)) {
            flags = ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_TRUNCATE;
        } else if ("wa".equals(mode)) {
            flags = ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_APPEND;
        } else if ("rw".equals(mode)) {
            flags = ParcelFileDescriptor.MODE_READ_WRITE
                | ParcelFileDescriptor.MODE_CREATE;
        } else if ("rwt".equals(mode)) {
            flags = ParcelFileDescriptor.MODE_READ_WRITE
                | ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_TRUNCATE;
        } else {
            throw new IllegalArgumentException("Invalid mode: " + mode);
        }

        // Validates the path before anything is opened.
        File file = getFile(target, user, relativeExternalDir);

        ParcelFileDescriptor pfd = null;
        try {
            pfd = ParcelFileDescriptor.open(file, flags);
        } catch (FileNotFoundException e) {
            // An open failure reported as FileNotFoundException returns null to the caller instead
            // of throwing.
            LogUtils.w(file + " not found.", e);
        }

        return pfd;
    }

    @Override
    public long getActualFileLength(String target, int user, String relativeExternalDir) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getActualFileLength");

        // File.length returns 0 for a missing file, so that is indistinguishable from an empty
        // file.
        return getFile(target, user, relativeExternalDir).length();
    }

    @Override
    public boolean deleteActualFile(String target, int user, String relativeExternalDir) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "deleteActualFile");

        // Returns false when nothing was deleted, for example for a missing file or a non-empty
        // directory.
        return getFile(target, user, relativeExternalDir).delete();
    }

    /**
     * Asks for permissions so requestedPermissions is filled, then keeps only packages that
     * request WRITE_EXTERNAL_STORAGE, marking system or updated-system apps and whether the
     * permission is granted for that user. A null package manager or slice yields an empty list.
     */
    @Override
    public ParceledListSlice<SRPackageInfo> getInstalledPackages(int userId) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getInstalledPackages");

        IPackageManager pm = ApiCompat.PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) {
            return ParceledListSlice.emptyList();
        }
        android.content.pm.ParceledListSlice<PackageInfo> slice = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS, userId);
        if (slice == null)
            return ParceledListSlice.emptyList();
        List<SRPackageInfo> res = new ArrayList<>();
        List<PackageInfo> packages = slice.getList();
        for (PackageInfo processInfo : packages) {
            String[] permissions = processInfo.requestedPermissions;
            if (permissions != null) {
                boolean isSystemApp = (processInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        res.add(new SRPackageInfo(processInfo,
                            isSystemApp,
                            ApiCompat.checkPermission(permission, processInfo.packageName, userId) == PackageManager.PERMISSION_GRANTED));
                        // Stops scanning once the permission is found, so each package is added at
                        // most once.
                        break;
                    }
                }
            }
        }
        return new ParceledListSlice<>(res);
    }

    /**
     * Reports only whether the fixed library file exists.
     */
    @Override
    public boolean isInjectExists() throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "isInjectExists");

        return new File("/system/lib/libmemtrack_real.so").exists();
    }

    @Override
    public boolean isHookEnabled() throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "isHookEnabled");

        // Hook state is the presence of this marker file.
        return new File("/data/misc/storage_redirect/.enable_hook").exists();
    }

    @Override
    public void setHookEnabled(boolean enabled) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "setHookEnabled");

        // Creating an existing file or deleting a missing one is a no-op, and failing to create or
        // delete throws IllegalStateException.
        File file = new File("/data/misc/storage_redirect/.enable_hook");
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
            if (file.exists() && !file.delete()) {
                throw new IllegalStateException("unable to delete file");
            }
        }
    }

    @Override
    public int getModuleVersion() throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "getModuleVersion");

        // Reads the first line as an integer. A missing file, an empty line, or a read or parse
        // error all give -1.
        File file = new File("/data/misc/storage_redirect/.module_version");
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line = br.readLine();
                return TextUtils.isEmpty(line) ? -1 : Integer.parseInt(line);
            } catch (Exception e) {
                LogUtils.e("getModuleVersion", e);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The caller's selection, arguments, order and limit go straight into a read-only query on the
     * history table. Any missing column makes getColumnIndexOrThrow fail, and every exception is
     * rethrown as IllegalStateException.
     */
    @Override
    public ParceledListSlice<IOHistoryInfo> queryIoHistory(String selection, String[] selectionArgs, String orderBy, String limit) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "queryIoHistory");

        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(
                    "/data/misc/storage_redirect/io_history.db",
                    null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            Cursor cursor = database.query("history",
                    null,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    orderBy,
                    limit);
            // Presized to the cursor's row count, since every row becomes one IOHistoryInfo.
            List<IOHistoryInfo> list = new ArrayList<>(cursor.getCount());

            int COLUMN_ID = cursor.getColumnIndexOrThrow("id");
            int COLUMN_ACTION = cursor.getColumnIndexOrThrow("action");
            int COLUMN_USER = cursor.getColumnIndexOrThrow("user");
            int COLUMN_PACKAGE = cursor.getColumnIndexOrThrow("package");
            int COLUMN_PATH = cursor.getColumnIndexOrThrow("path");
            int COLUMN_FLAGS = cursor.getColumnIndexOrThrow("flags");
            int COLUMN_RES = cursor.getColumnIndexOrThrow("res");
            int COLUMN_TIMESTAMP = cursor.getColumnIndexOrThrow("timestamp");
            while (cursor.moveToNext()) {
                IOHistoryInfo entity = new IOHistoryInfo();
                entity.id = cursor.getLong(COLUMN_ID);
                entity.action = cursor.getInt(COLUMN_ACTION);
                entity.user = cursor.getInt(COLUMN_USER);
                entity.packageName = cursor.getString(COLUMN_PACKAGE);
                entity.path = cursor.getString(COLUMN_PATH);
                entity.flags = cursor.getInt(COLUMN_FLAGS);
                entity.res = cursor.getInt(COLUMN_RES);
                entity.timestamp = cursor.getLong(COLUMN_TIMESTAMP);
                list.add(entity);
            }

            cursor.close();
            database.close();
            return new ParceledListSlice<>(list);
        } catch (Exception e) {
            LogUtils.w("queryIoHistory", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the number of rows deleted; with SQLiteDatabase.delete a null whereClause removes
     * every row. Failures are rethrown as IllegalStateException.
     */
    @Override
    public int deleteIoHistory(String whereClause, String[] whereArgs) throws RemoteException {
        enforceCallingPermission("moe.shizuku.redirectstorage.permission.MANAGER", "deleteIoHistory");

        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(
                    "/data/misc/storage_redirect/io_history.db",
                    null,
                    SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            return database.delete("history", whereClause, whereArgs);
        } catch (Exception e) {
            LogUtils.w("deleteIoHistory", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * The dump entry points require the DUMP permission and return silently without output on
     * denial or any other failure before deferring to the default Binder behaviour.
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        try {
            enforceCallingPermission("android.permission.DUMP", "dump");
        } catch (Throwable tr) {
            return;
        }
        super.dump(fd, writer, args);
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) {
        try {
            enforceCallingPermission("android.permission.DUMP", "dump");
        } catch (Throwable tr) {
            return;
        }
        super.dump(fd, args);
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) {
        // Applies the same DUMP check for the asynchronous variant, with "dumpAsync" in the denial
        // message.
        try {
            enforceCallingPermission("android.permission.DUMP", "dumpAsync");
        } catch (Throwable tr) {
            return;
        }
        super.dumpAsync(fd, args);
    }
}
