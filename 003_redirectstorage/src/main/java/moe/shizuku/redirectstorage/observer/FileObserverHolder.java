/*
 * Mirrors files between source and target directories of a user's /data/media tree according to
 * ObserverInfo rules. A recursive observer on /data/media/<userId> reports create, move-in and
 * delete events; onCreateChildObserver decides which subdirectories get watched, and handleEvent
 * hard-links new source files into the target, handing them to media_rw and optionally to
 * downloads and media scan. Deletes are mirrored both ways, and the static IGNORE_DELETE_EVENT
 * list keeps a delete this class made from being mirrored back. addRule stores a rule, starts
 * watches on its target and data paths, and schedules a full initial linkAll on the shared
 * executor.
 */
package moe.shizuku.redirectstorage.observer;

import android.app.ActivityManager;
import android.os.Environment;
import android.os.FileObserver;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import moe.shizuku.redirectstorage.Constants;
import moe.shizuku.redirectstorage.ObserverInfo;
import moe.shizuku.redirectstorage.compat.ApiCompat;
import moe.shizuku.redirectstorage.utils.DownloadManager;
import moe.shizuku.redirectstorage.utils.FileUtils;
import moe.shizuku.redirectstorage.utils.LogUtils;
import moe.shizuku.redirectstorage.utils.MediaStorage;

public class FileObserverHolder {

    /**
     * Raw inotify bits; IN_IGNORED falls outside FileObserver.ALL_EVENTS, so onEvent masks it away
     * before handleEvent sees the event.
     */
    private static final int IN_MOVED_TO = 0x000080;
    private static final int IN_CREATE = 0x000100;
    private static final int IN_DELETE = 0x000200;
    private static final int IN_IGNORED = 0x008000;
    /**
     * Uid and gid that link() chowns each new link to.
     */
    private static final int MEDIA_RW = 1023;

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final List<ObserverInfo> mRules;
    private final RecursiveFileObserver mObserver;

    /**
     * Watching starts before any rule exists, so until addRule fills mRules only the fixed
     * directory list in onCreateChildObserver picks watched children.
     */
    public FileObserverHolder(int userId) {
        mRules = new ArrayList<>();
        long time = System.currentTimeMillis();
        mObserver = new Observer(String.format(Locale.ENGLISH, "/data/media/%d", userId), IN_MOVED_TO | IN_CREATE | IN_DELETE | IN_IGNORED);
        mObserver.startWatching();

        LogUtils.i("Create observers for user " + userId + " in " + (System.currentTimeMillis() - time) + "ms.");
    }

    /**
     * Returns false for a missing or directory source, or for an existing destination. Os.link
     * makes a hard link, so both names share one file's data; a failed link or chown is only
     * logged, and the result depends on whether the destination exists afterwards.
     */
    private boolean link(File oldFile, File newFile) {
        if (!oldFile.exists() || oldFile.isDirectory()) {
            return false;
        }

        newFile = new File(FileUtils.ensureDictionary(newFile.getParentFile()), newFile.getName());

        if (newFile.exists()) {
            LogUtils.w("Can't link: " + newFile + " already exists.");
            return false;
        }

        try {
            Os.link(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
        } catch (ErrnoException e) {
            LogUtils.i("Can't link " + oldFile + " to " + newFile, e);
        }

        // give the linked file to media_rw
        try {
            Os.chown(newFile.getAbsolutePath(), MEDIA_RW, MEDIA_RW);
        } catch (ErrnoException e) {
            LogUtils.i("Can't chown " + newFile, e);
        }

        if (newFile.exists()) {
            LogUtils.i("Linked " + oldFile + " to " + newFile);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static, so it is shared by every holder. It holds paths this class deleted itself, so the
     * resulting IN_DELETE is not mirrored back to the other side. Entries hold media paths, as
     * events do, and each is consumed by the first matching delete event.
     */
    private static final List<String> IGNORE_DELETE_EVENT = new LinkedList<>();

    /**
     * Three outcomes: a path already in IGNORE_DELETE_EVENT is only consumed; an existing file is
     * deleted and its media-path form recorded, so the IN_DELETE this causes is swallowed by
     * handleEvent; a missing file is just logged. Only an actual deletion returns true.
     */
    private boolean delete(File file) {
        if (IGNORE_DELETE_EVENT.contains(file.getAbsolutePath())) {
            IGNORE_DELETE_EVENT.remove(file.getAbsolutePath());
            LogUtils.v("Ignore delete " + file.getAbsolutePath());
        } else if (file.exists()) {
            if (file.delete()) {
                // Events report media paths, so the storage prefix is swapped for the media one,
                // e.g. STORAGE_PATH/x.jpg is stored as MEDIA_PATH/x.jpg.
                IGNORE_DELETE_EVENT.add(file.getAbsolutePath().replaceFirst(Constants.STORAGE_PATH, Constants.MEDIA_PATH));
                LogUtils.v("Deleted " + file.getAbsolutePath());
                return true;
            } else {
                LogUtils.w("Can't delete " + file.getAbsolutePath());
            }
        } else {
            LogUtils.w("File " + file.getAbsolutePath() + " not exists.");
        }
        return false;
    }

    /**
     * Duplicates are detected with contains, so ObserverInfo equality decides. Watches on the
     * target and data paths start at once, while existing source files are linked later on
     * EXECUTOR.
     */
    public boolean addRule(ObserverInfo oi) {
        if (mRules.contains(oi)) {
            return false;
        }
        long time = System.currentTimeMillis();
        mRules.add(oi);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                createLink(oi);
            }
        });
        mObserver.startWatching(oi.getTargetPath());
        mObserver.startWatching(oi.getDataPath());

        LogUtils.i("Create observers for package " + oi.packageName + " (" + oi.userId + ") in " + (System.currentTimeMillis() - time) + "ms.");

        return true;
    }

    /**
     * Returns the live list, not a copy; the removeRules methods iterate a copy so they can remove
     * from it without ConcurrentModificationException.
     */
    public List<ObserverInfo> getRules() {
        return mRules;
    }

    public List<ObserverInfo> getRules(String filterPackage) {
        List<ObserverInfo> observers = new ArrayList<>();
        for (ObserverInfo observer : getRules()) {
            if (filterPackage != null && !observer.packageName.equals(filterPackage)) {
                continue;
            }
            observers.add(observer);
        }
        return observers;
    }

    public void removeRules(String filterPackage, String source, String target) {
        for (ObserverInfo oi : new ArrayList<>(getRules())) {
            if (oi.packageName.equals(filterPackage)
                    && oi.source.equals(source)
                    && oi.target.equals(target)) {
                getRules().remove(oi);
                LogUtils.i("Observer " + source + " for package " + filterPackage + " (" + oi.userId + ") removed.");
            }
        }
    }

    /**
     * Only list entries are dropped; watches started by addRule and links already made stay in
     * place.
     */
    public void removeRules(String filterPackage) {
        for (ObserverInfo oi : new ArrayList<>(getRules())) {
            if (oi.packageName.equals(filterPackage)) {
                getRules().remove(oi);
            }
        }
    }

    private void createLink(ObserverInfo oi) {
        File source =  new File(oi.getSourcePath());
        File target = new File(oi.getTargetPath());
        // A source that does not exist yet is skipped; onCreateChildObserver schedules createLink
        // again when that directory appears.
        if (source.exists() && source.isDirectory()) {
            source = FileUtils.ensureDictionary(source);
            if (source == null) {
                return;
            }
            linkAll(source, target, oi);
        }
    }

    /**
     * Existing destination files are skipped and existing directories are walked, so a rerun
     * only adds what is missing. Dot-prefixed
     * directories are skipped, but dot-prefixed files are still linked.
     */
    private void linkAll(File source, File target, ObserverInfo oi) {
        for (File from : FileUtils.listFilesOrEmpty(source)) {
            File to = new File(target, from.getName());
            // A directory always enters this branch. With allowChild it is walked unless
            // dot-named; without it, link() rejects directories, so e.g. source/sub is skipped. A
            // file whose destination already exists is never relinked.
            if (!to.exists() || from.isDirectory()) {
                if (from.isDirectory() && oi.allowChild) {
                    if (from.getName().startsWith(".")) {
                        continue;
                    }
                    linkAll(from, new File(target, from.getName()), oi);
                } else if (link(from, to)) {
                    // Downloads and the media scan are given the user-visible path, made by
                    // swapping the media prefix back to the storage prefix.
                    File userFile = new File(to.getAbsolutePath().replaceFirst(Constants.MEDIA_PATH, Constants.STORAGE_PATH));
                    if (oi.addToDownloads) {
                        DownloadManager.addToDownloads(userFile, oi.userId);
                    }
                    if (oi.callMediaScan) {
                        MediaStorage.broadcastMediaScan(userFile, oi.userId);
                    }
                }
            }
        }
    }

    private void handleEvent(int event, String path) {
        File file = new File(path);

        if (file.isDirectory() || file.getName().startsWith(".")) {
            return;
        }

        // remove both tests and consumes the entry, so each recorded delete suppresses one event
        // only.
        if ((event & IN_DELETE) > 0 && IGNORE_DELETE_EVENT.remove(path)) {
            LogUtils.v("Ignore delete " + path);
            return;
        }

        // Paths are compared lowercased. An event on a rule's source or target root itself ends
        // handling for all remaining rules, not just this one.
        for (final ObserverInfo oi : mRules) {
            String _path = path.toLowerCase();
            String _source = oi.getSourcePath().toLowerCase();
            String _target = oi.getTargetPath().toLowerCase();
            if (_path.equals(_source) || _path.equals(_target)) {
                return;
            }

            // The mask is compiled once and cached on the rule; find() matches anywhere in the
            // name, so mask jpg accepts both a.jpg and jpg.txt.
            if (!TextUtils.isEmpty(oi.mask)) {
                if (oi.pattern == null) {
                    oi.pattern = Pattern.compile(oi.mask);
                }
                if (!oi.pattern.matcher(file.getName()).find()) {
                    continue;
                }
            }

            // Example: source /m/src and path /m/src/a/b.jpg leave a/b.jpg, which holds a slash,
            // so it is skipped unless allowChild. child keeps the original case and its leading
            // slash, e.g. /a/b.jpg.
            if (_path.startsWith(_source + "/")) {
                if (_path.replaceFirst(_source + "/", "").contains("/") && !oi.allowChild) {
                    continue;
                }
                String child = path.substring(_source.length());
                if ((event & (IN_MOVED_TO | IN_CREATE)) > 0) {
                    LogUtils.v("Event: create in source, path=" + path);

                    File newFile = new File(oi.getTargetPath(), child);
                    if (link(file, newFile)) {
                        File userFile = new File(oi.getTargetPathForUser(), child);
                        if (oi.addToDownloads) {
                            DownloadManager.addToDownloads(userFile, oi.userId);
                        }
                        if (oi.callMediaScan) {
                            MediaStorage.broadcastMediaScan(userFile, oi.userId);
                        }
                    }
                } else if ((event & IN_DELETE) > 0) {
                    LogUtils.v("Event: delete in source, path=" + path);

                    // A source delete reaches the target only while the app's process importance
                    // is IMPORTANCE_SERVICE or more important (numerically lower); if the state
                    // lookup throws, stop stays false and the target is kept.
                    boolean stop = false;

                    try {
                      int state =  ApiCompat.getPackageProcessState(oi.packageName, oi.userId, null);
                      int importance = ActivityManager.RunningAppProcessInfo.procStateToImportance(state);
                      LogUtils.v("App state=" + state + ", importance=" + importance);
                      stop = importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
                    } catch (Throwable tr) {
                        LogUtils.w("Can't getUidProcessState.", tr);
                    }

                    if (stop) {
                        LogUtils.v("App is not dead, deleting target.");
                        delete(new File(oi.getTargetPathForUser(), child));
                    } else {
                        LogUtils.v("App not running, do not delete target.");
                    }
                }
            } else if (_path.startsWith(_target + "/")) {
                // In the target only deletes are acted on; the source copy is removed, and
                // delete() records it so the resulting source event is not mirrored back.
                if (!_path.replaceFirst(_target + "/", "").contains("/") || oi.allowChild) {
                    String child = path.substring(_target.length());

                    if ((event & IN_DELETE) > 0) {
                        if ((event & IN_DELETE) > 0) {
                            LogUtils.v("Event: delete in target, path=" + path);
                        } else {
                            LogUtils.v("Event: move in target, path=" + path);
                        }

                        delete(new File(oi.getSourcePathForUser(), child));
                    }
                }
            }
        }
    }

    private class Observer extends RecursiveFileObserver {

        public Observer(String path, int mask) {
            super(path, mask);
        }

        /**
         * A directory gets its own watch when it lies under a rule's source or target, equals a
         * data path, or is an ancestor of a source, so watching can reach a source not yet
         * created. Dot-named directories never do. Reaching a source exactly schedules createLink
         * for files already there.
         */
        @Override
        public boolean onCreateChildObserver(String path) {
            if (new File(path).getName().startsWith(".")) {
                return false;
            }
            String _path = path.toLowerCase();
            for (final ObserverInfo observer : getRules()) {
                String _source = observer.getSourcePath().toLowerCase();
                String _target = observer.getTargetPath().toLowerCase();
                if (_path.startsWith(_source)
                        || _path.equals(observer.getDataPath())
                        || _source.startsWith(_path)
                        || _path.startsWith(_target)) {
                    if (_path.equals(_source)) {
                        EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                createLink(observer);
                            }
                        });
                    }
                    return true;
                }
            }
            // Outside rule paths only Android, Android/data and the standard public directories
            // directly under the root are watched; e.g. /data/media/0/DCIM gives DCIM.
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
                    || file.equals(Environment.DIRECTORY_RINGTONES);
        }

        @Override
        public void onEvent(int event, String path) {
            super.onEvent(event, path);
            // Masking with ALL_EVENTS drops flag bits such as IN_IGNORED; events without a path,
            // or without create, move-in or delete bits, go no further.
            int el = event & FileObserver.ALL_EVENTS;
            if (path != null) {
                if ((el & (IN_MOVED_TO | IN_CREATE | IN_DELETE)) == 0) {
                    return;
                }
                handleEvent(el, path);
            }
        }
    }
}
