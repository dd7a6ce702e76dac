/*
 * Mirrors files between per-package source and target directories under one user's media root by
 * hard-linking new files and passing deletes across. The constructor starts a single observer on
 * the media root plus the user id; its accept decides which paths get watched, and onEvent passes
 * create, moved-to and delete events to handleEvent. The rules in mRules drive both: add stores a
 * rule, links the source's existing files on EXECUTOR, and watches the rule's target and data
 * paths. Deletes made here are recorded in the shared IGNORE_DELETE_EVENT list, so the event they
 * cause is dropped and not mirrored back to the other side.
 */
package moe.shizuku.redirectstorage.observer;

import android.app.ActivityManager;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import moe.shizuku.redirectstorage.ObserverInfo;
import moe.shizuku.redirectstorage.compat.ApiCompat;
import moe.shizuku.redirectstorage.utils.DownloadManager;
import moe.shizuku.redirectstorage.utils.Logger;
import moe.shizuku.redirectstorage.utils.MediaPathProvider;
import moe.shizuku.redirectstorage.utils.MediaStorage;
import moe.shizuku.redirectstorage.utils.ObserverInfoHelper;

/**
 * One per user. A single recursive observer is rooted at <media>/<userId>, and the
 * rules decide which subdirectories get watched and which events link or delete.
 */
public class PathObserver {

    // Imported from inotify.h
    private static final int IN_IGNORED = 0x00008000;

    /**
     * Owner uid and gid that chown gives each new link.
     */
    private static final int MEDIA_RW = 1023;
    /**
     * Shared cached pool that runs each rule's first link pass off the caller's thread.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Static, so it spans every user's holder. A path recorded here was deleted by this class, and
     * the delete event for that path only drops the record.
     */
    private static final List<String> IGNORE_DELETE_EVENT = new LinkedList<>();

    /**
     * Written on binder threads while the watch threads read it.
     */
    private final List<ObserverInfo> mRules = new CopyOnWriteArrayList<>();

    private final Handler mHandler;
    private final PathFilterObserver mObserver;

    public PathObserver(int userId, Handler handler) {
        mHandler = handler;

        long time = System.currentTimeMillis();
        // Rooted at MediaPathProvider.get() plus the user id, so user 10 gives '<media>/10'.
        // MOVED_FROM and IN_IGNORED are requested too, though onEvent forwards only create,
        // moved-to and delete.
        mObserver = new Observer(
                String.format(Locale.ENGLISH, "%s/%d", MediaPathProvider.get(), userId),
                FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE
                        | FileObserver.MOVED_FROM | IN_IGNORED);
        mObserver.startWatching();
        Logger.i("Create observers for user " + userId + " in "
                + (System.currentTimeMillis() - time) + "ms.");
    }

    /**
     * Hard-links an existing regular file to the new path, creating the parent directories first.
     * It returns false for a missing source, a directory or an existing target, so a name is never
     * notified twice. Link and chown failures are only logged; success is judged by whether the
     * new file exists afterwards.
     */
    private boolean link(File _oldFile, File _newFile) {
        if (!_oldFile.exists() || _oldFile.isDirectory()) return false;
        File newFile = new File(ensureDirectory(_newFile.getParentFile()), _newFile.getName());
        if (newFile.exists()) {
            Logger.w("Can't link: " + newFile + " already exists.");
        } else {
            try {
                Os.link(_oldFile.getAbsolutePath(), newFile.getAbsolutePath());
            } catch (ErrnoException e) {
                Logger.i("Can't link " + _oldFile + " to " + newFile, e);
            }
            try {
                Os.chown(newFile.getAbsolutePath(), MEDIA_RW, MEDIA_RW);
            } catch (ErrnoException e) {
                Logger.i("Can't chown " + newFile, e);
            }
            if (newFile.exists()) {
                Logger.i("Linked " + _oldFile + " to " + newFile);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns dir even when mkdirs fails; the link that follows then fails and is logged.
     */
    private static File ensureDirectory(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.w("Can't mkdirs: " + dir);
        }
        return dir;
    }

    /**
     * If the path is already recorded, only the record is dropped and nothing is deleted. After a
     * successful delete, the path is recorded with its '<storage>/emulated' prefix rewritten to
     * MediaPathProvider.get(), so handleEvent recognises the watcher's delete event and does not
     * delete the other copy in turn. Returns true only when a file was deleted here.
     */
    private boolean delete(File file) {
        if (IGNORE_DELETE_EVENT.contains(file.getAbsolutePath())) {
            IGNORE_DELETE_EVENT.remove(file.getAbsolutePath());
            Logger.v("Ignore delete " + file.getAbsolutePath());
        } else {
            if (file.exists()) {
                if (file.delete()) {
                    // Events carry media paths, so the entry is kept as one.
                    IGNORE_DELETE_EVENT.add(file.getAbsolutePath().replaceFirst(Pattern.quote(Environment.getStorageDirectory() + "/emulated"),
                            Matcher.quoteReplacement(MediaPathProvider.get())));
                    Logger.v("Deleted " + file.getAbsolutePath());
                    return true;
                } else {
                    Logger.w("Can't delete " + file.getAbsolutePath());
                }
            } else {
                Logger.w("File " + file.getAbsolutePath() + " not exists.");
            }
        }
        return false;
    }

    /**
     * Rejects a rule equal to one already held, returning false. The rule goes into mRules before
     * the watches start, so accept already matches its paths. The directory walk that links
     * existing files runs on EXECUTOR, so the caller does not wait for it.
     */
    public boolean add(final ObserverInfo oi) {
        if (mRules.contains(oi)) return false;
        long time = System.currentTimeMillis();
        mRules.add(oi);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                createLink(oi);
            }
        });
        mObserver.startWatching(ObserverInfoHelper.getTargetPath(oi));
        mObserver.startWatching(ObserverInfoHelper.getDataPath(oi));
        Logger.i("Create observers for package " + oi.packageName + " (" + oi.userId + ") in "
                + (System.currentTimeMillis() - time) + "ms.");
        return true;
    }

    public List<ObserverInfo> getObserverInfos() {
        // Returns the live list; the remove methods mutate it.
        return mRules;
    }

    /**
     * A null packageName returns every rule; the result is a fresh list, so changing it leaves
     * mRules alone.
     */
    public List<ObserverInfo> getRules(String packageName) {
        List<ObserverInfo> list = new ArrayList<>();
        for (ObserverInfo observer : getObserverInfos()) {
            if (packageName != null && !observer.packageName.equals(packageName)) {
                continue;
            }
            list.add(observer);
        }
        return list;
    }

    /**
     * Walks a snapshot and removes every rule equal to info; with the rule gone, handleEvent and
     * accept stop matching its paths.
     */
    public void remove(ObserverInfo info) {
        List<ObserverInfo> all = new ArrayList<>(getObserverInfos());
        for (ObserverInfo oi : all) {
            if (oi.equals(info)) {
                getObserverInfos().remove(oi);
                Logger.i("Observer " + oi.source + " for package "
                        + oi.packageName + " (" + oi.userId + ") removed.");
            }
        }
    }

    /**
     * Before the package's files move to another redirect target, its rule is dropped; adding it
     * again afterwards links and watches its new source.
     */
    public void update(ObserverInfo info) {
        remove(info);
    }

    public void removeRules(String packageName) {
        List<ObserverInfo> all = new ArrayList<>(getObserverInfos());
        for (ObserverInfo oi : all) {
            if (oi.packageName.equals(packageName)) {
                getObserverInfos().remove(oi);
            }
        }
    }

    /**
     * Does nothing unless the source exists as a directory, so a rule may come before its source;
     * accept schedules this again when it sees the source directory.
     */
    private void createLink(ObserverInfo oi) {
        File source = new File(ObserverInfoHelper.getSourcePath(oi));
        File target = new File(ObserverInfoHelper.getTargetPath(oi));

        if (!source.exists() || !source.isDirectory()) return;

        linkAll(source, target, oi);
    }

    /**
     * Links each file into the same relative place under target, recursively. An entry whose
     * target name already exists is skipped, directories included, so their contents are not
     * walked. Subdirectories are entered only with allowChild and a name not starting with '.'. A
     * null listFiles result counts as empty.
     */
    private void linkAll(File source, File target, ObserverInfo oi) {
        File[] files = source.listFiles();
        for (File from : files != null ? files : new File[0]) {
            File to = new File(target, from.getName());
            if (!to.exists()) {
                if (from.isDirectory()) {
                    if (!oi.allowChild
                            || from.getName().startsWith(".")) continue;
                    linkAll(from, new File(target, from.getName()), oi);
                } else {
                    if (ObserverInfoHelper.shouldIgnore(oi, from))
                        continue;
                    if (link(from, to)) {
                        // The user path keeps the part of to after the target path, so
                        // '<target>/a/b.jpg' gives '<user target>/a/b.jpg'. Unlike handleEvent,
                        // this pass adds downloads without showing a notification.
                        File userFile = new File(ObserverInfoHelper.getTargetPathForUser(oi),
                                to.getAbsolutePath().substring(ObserverInfoHelper.getTargetPath(oi).length()));
                        if (oi.showNotification) {
                            DownloadManager.addToDownloads(userFile, oi.userId);
                        } if (oi.callMediaScan) {
                            MediaStorage.broadcastMediaScan(userFile, oi.userId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies one event to every matching rule. Path tests compare lowercased copies, while child
     * suffixes are cut from the original path so they keep their case.
     */
    private void handleEvent(int event, String path) {
        File file = new File(path);

        if (file.isDirectory() || file.getName().startsWith("."))
            return;

        // A delete this class caused is dropped here and not mirrored back.
        if ((event & FileObserver.DELETE) > 0 && IGNORE_DELETE_EVENT.remove(path)) {
            Logger.v("Ignore delete " + path);
            return;
        }

        for (ObserverInfo oi : mRules) {
            String _path = path.toLowerCase();
            String _source = ObserverInfoHelper.getSourcePath(oi).toLowerCase();
            String _target = ObserverInfoHelper.getTargetPath(oi).toLowerCase();

            // An event on any rule's source or target root ends handling for all rules, not just
            // this one.
            if (_path.equals(_source) || _path.equals(_target)) {
                return;
            }

            // The mask is compiled once and cached on the rule. find matches anywhere in the file
            // name, and a name that does not match moves on to the next rule.
            if (!TextUtils.isEmpty(oi.mask)) {
                if (oi.pattern == null) {
                    oi.pattern = Pattern.compile(oi.mask);
                }
                if (!oi.pattern.matcher(file.getName()).find()) {
                    continue;
                }
            }

            if (_path.startsWith(_source + "/")) {
                // Event in source path
                if (_path.substring(_source.length() + 1).contains("/") && !oi.allowChild) {
                    continue;
                }
                String child = path.substring(_source.length());

                if ((event & FileObserver.CREATE) > 0
                        || (event & FileObserver.MOVED_TO) > 0) {
                    if (ObserverInfoHelper.shouldIgnore(oi, file)) {
                        Logger.v("Event: skip " + path);
                        continue;
                    }
                    Logger.v("Event: create in source, path=" + path);
                    File newFile = new File(ObserverInfoHelper.getTargetPath(oi), child);
                    if (link(file, newFile)) {
                        File userFile = new File(ObserverInfoHelper.getTargetPathForUser(oi), child);
                        if (oi.showNotification) {
                            // The notification is shown only when the download entry was added.
                            if (DownloadManager.addToDownloads(userFile, oi.userId)) {
                                DownloadManager.showNotification(oi.packageName, userFile, oi.userId);
                            }
                        } if (oi.callMediaScan) {
                            MediaStorage.broadcastMediaScan(userFile, oi.userId);
                        }
                    }
                } else if ((event & FileObserver.DELETE) > 0) {
                    Logger.v("Event: delete in source, path=" + path);

                    // The target copy is deleted only when the app's importance is
                    // IMPORTANCE_FOREGROUND or a smaller number. If the state lookup throws,
                    // delete stays false and the copy is kept.
                    boolean delete = false;
                    try {
                        int state = ApiCompat.getPackageProcessState(oi.packageName, oi.userId, null);
                        int importance = ActivityManager.RunningAppProcessInfo.procStateToImportance(state);
                        Logger.v("App state=" + state + ", importance=" + importance);
                        delete = importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    } catch (Throwable tr) {
                        Logger.w("Can't getUidProcessState.", tr);
                    }

                    if (delete) {
                        Logger.v("App is foreground, deleting target.");
                        delete(new File(ObserverInfoHelper.getTargetPathForUser(oi), child));
                    } else {
                        Logger.v("App not foreground, do not delete target.");
                    }
                }
            } else if (_path.startsWith(_target + "/")) {
                if (_path.substring(_target.length() + 1).contains("/") && !oi.allowChild) {
                    continue;
                }
                String child = path.substring(_target.length());

                if ((event & FileObserver.DELETE) > 0) {
                    if ((event & FileObserver.DELETE) > 0) {
                        Logger.v("Event: delete in target, path=" + path);
                    } else {
                        Logger.v("Event: move in target, path=" + path);
                    }
                    // Deletes cross from target to source, but creates in the target are never
                    // linked back.
                    delete(new File(ObserverInfoHelper.getSourcePathForUser(oi), child));
                }
            }
        }
    }

    private class Observer extends PathFilterObserver {

        public Observer(String path, int mask) {
            super(path, mask);
        }

        /**
         * Names starting with '.' are refused. A path is watched when it lies under a rule's
         * source or target, equals its data path, or is an ancestor of its source, so the watch
         * from the root can reach it.
         */
        @Override
        public boolean accept(String path) {
            if (new File(path).getName().startsWith("."))
                return false;
            String _path = path.toLowerCase();
            for (final ObserverInfo observer : getObserverInfos()) {
                String _source = ObserverInfoHelper.getSourcePath(observer).toLowerCase();
                String _target = ObserverInfoHelper.getTargetPath(observer).toLowerCase();
                if (_path.startsWith(_source) // Inside source path
                        || _path.equals(ObserverInfoHelper.getDataPath(observer)) // Data path
                        || _source.startsWith(_path) // One of parent of source path
                        || _path.startsWith(_target /* Inside target path */)
                        ) {

                    // Seeing the source directory itself, such as just after it is created, starts
                    // a fresh link pass for that rule.
                    if (_path.equals(_source)) // Source path, create link!
                        EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                createLink(observer);
                            }
                        });

                    return true;
                }
            }
            // Otherwise only fixed folders are watched, taken relative to getPath() without the
            // slash, so '<root>/DCIM' gives 'DCIM'.
            String file = path.substring(getPath().length() + 1);
            return file.equals("Android")
                    || file.equals("Android/data")
                    || file.equals(Environment.DIRECTORY_ALARMS)
                    || file.equals(Environment.DIRECTORY_DCIM)
                    || file.equals(Environment.DIRECTORY_DOCUMENTS)
                    || file.equals(Environment.DIRECTORY_DOWNLOADS)
                    || file.equals(Environment.DIRECTORY_MOVIES)
                    || file.equals(Environment.DIRECTORY_MUSIC)
                    || file.equals(Environment.DIRECTORY_NOTIFICATIONS)
                    || file.equals(Environment.DIRECTORY_PICTURES)
                    || file.equals(Environment.DIRECTORY_PODCASTS)
                    || file.equals(Environment.DIRECTORY_RINGTONES)
                    ;
        }

        @Override
        public void onEvent(int event, String path) {
            super.onEvent(event, path);
            // Keeps the low twelve bits and drops higher ones such as IN_IGNORED, so the tests
            // below see plain event types.
            event = event & 4095;
            // A null path or any other event type stops after super.onEvent.
            if (path != null && (event & (FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE)) != 0) {
                handleEvent(event, path);
            }
        }
    }
}
