/*
 * Keeps per-user file observer rules and gives read-only views of a package's redirected storage
 * folder. Rules live in one FileObserverHolder per user id, created on first add and kept in a
 * shared map; the user id -1 selects every holder when querying. The listing and lookup methods
 * build the package's redirect base, which rejects package names that do not resolve inside the
 * user's Android/data folder, and then refuse any requested path whose canonical form leaves that
 * base.
 */
package moe.shizuku.redirectstorage.observer;

import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import moe.shizuku.redirectstorage.Constants;
import moe.shizuku.redirectstorage.ObserverInfo;
import moe.shizuku.redirectstorage.compat.ApiCompat;
import moe.shizuku.redirectstorage.utils.LogUtils;

public class Observers {

    private final static String TAG = "StorageRedirect";

    private final static int USER_ALL = -1;

    /**
     * Keyed by user id; this class never removes an entry, even after all its rules are removed.
     */
    private final Map<Integer, FileObserverHolder> mObservers = new ArrayMap<>();

    public List<ObserverInfo> getObservers(String packageName, int userId) {
        List<FileObserverHolder> observers = new ArrayList<>();

        // USER_ALL gathers the package's rules from every user's holder, and an unknown user id
        // yields an empty list.
        if (userId == USER_ALL) {
            for (int i : mObservers.keySet()) {
                observers.add(mObservers.get(i));
            }
        } else {
            FileObserverHolder observer = mObservers.get(userId);

            if (observer != null) {
                observers.add(observer);
            }
        }

        List<ObserverInfo> rules = new ArrayList<>();

        for (FileObserverHolder holder : observers) {
            rules.addAll(holder.getRules(packageName));
        }

        return rules;
    }

    public boolean addObserver(ObserverInfo info) {
        List<ObserverInfo> exists = getObservers(info.packageName, info.userId);
        // A rule equal to one already present counts as success without touching the holder.
        if (exists.contains(info)) {
            LogUtils.w("Observer " + info.source + " for package " + info.packageName + " (" + info.userId + ")" + " already exists.");
            return true;
        }

        try {
            // A package with no application info for that user is rejected before any holder is
            // created.
            if (ApiCompat.getApplicationInfo(info.packageName, 0, info.userId) == null) {
                return false;
            }

            FileObserverHolder holder = mObservers.get(info.userId);

            if (holder == null) {
                holder = new FileObserverHolder(info.userId);

                mObservers.put(info.userId, holder);
            }

            // Only a rule the holder accepts is marked running. A refused rule or any exception
            // ends in false, though a newly created holder stays in the map.
            if (holder.addRule(info)) {
                info.running = true;

                LogUtils.i("Observer " + info.source + " for package " + info.packageName + " (" + info.userId + ")" + " added.");
                return true;
            }
        } catch (Throwable tr) {
        }

        return false;
    }

    /**
     * Returns true whether or not the user had a holder or anything matched.
     */
    public boolean removeObserver(String packageName, int userId, String source, String target) {
        FileObserverHolder holder = mObservers.get(userId);

        if (holder != null) {
            holder.removeRules(packageName, source, target);
        }

        return true;
    }

    /**
     * Returns null for an empty package name, for an I/O error during the check, or for a name
     * whose path under Android/data does not canonicalize to the plain join, such as ../x or a
     * symlinked folder.
     */
    private static File getRedirectBase(String packageName, int userId) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        File dataDir = new File(String.format(Locale.ENGLISH, Constants.MEDIA_PATH_FORMAT + "/Android/data", userId));
        try {
            File expected = new File(dataDir.getCanonicalFile(), packageName);
            if (!expected.equals(new File(dataDir, packageName).getCanonicalFile())) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // The format string takes the user id first and the package name second.
        return new File(String.format(Locale.ENGLISH, Constants.MEDIA_PATH_FORMAT + "/Android/data/%s/cache/sdcard", userId, packageName));
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved. Appending a separator
     * keeps a sibling like /a/bc from counting as inside /a/b, while /a/b itself and /a/b/c do
     * count.
     */
    private static boolean isWithin(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(dirPath)
                    || filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public int getNonStandardFilesCount(String packageName, int userId) {
        File dir = getRedirectBase(packageName, userId);

        // A missing, unreadable or rejected base, or a failed listing, counts as zero.
        if (dir == null || !dir.exists() || !dir.canRead()) {
            return 0;
        }

        File[] files = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                // Counts both files and folders whose exact, case-sensitive name is neither
                // Android nor one of the standard public directory names.
                return !"Android".equals(name)
                        && !Environment.DIRECTORY_ALARMS.equals(name)
                        && !Environment.DIRECTORY_DCIM.equals(name)
                        && !Environment.DIRECTORY_DOCUMENTS.equals(name)
                        && !Environment.DIRECTORY_DOWNLOADS.equals(name)
                        && !Environment.DIRECTORY_MOVIES.equals(name)
                        && !Environment.DIRECTORY_MUSIC.equals(name)
                        && !Environment.DIRECTORY_NOTIFICATIONS.equals(name)
                        && !Environment.DIRECTORY_PICTURES.equals(name)
                        && !Environment.DIRECTORY_PODCASTS.equals(name)
                        && !Environment.DIRECTORY_RINGTONES.equals(name);
            }
        });

        return files == null ? 0 : files.length;
    }

    public List<String> listDirectories(String packageName, String path, int userId) {
        File base = getRedirectBase(packageName, userId);
        if (base == null) return null;
        File file = base;
        if (!TextUtils.isEmpty(path)) {
            file = new File(file, path);
        }
        // A path such as ../../other resolves outside the base and yields null, as does a missing
        // target. A target that exists but cannot be listed yields an empty list.
        if (!isWithin(base, file)) return null;
        if (!file.exists()) return null;

        File[] files = file.listFiles();

        List<String> result = new ArrayList<>();

        if (files != null) {
            for (File f : files) {
                if (f.isDirectory())
                    result.add(f.getName());
            }
        }

        return result;
    }

    public List<String> listFiles(String packageName, String path, int userId) {
        File base = getRedirectBase(packageName, userId);
        if (base == null) return null;
        File file = base;
        if (!TextUtils.isEmpty(path)) {
            file = new File(file, path);
        }
        // Same checks as listDirectories, but keeps only regular files.
        if (!isWithin(base, file)) return null;
        if (!file.exists()) return null;

        File[] files = file.listFiles();

        List<String> result = new ArrayList<>();

        if (files != null) {
            for (File f : files) {
                if (f.isFile())
                    result.add(f.getName());
            }
        }

        return result;
    }

    public File getFile(String packageName, int userId, String relativePath) {
        File base = getRedirectBase(packageName, userId);
        if (base == null) return null;
        // Only the canonical location is checked against the base; the file need not exist.
        File file = new File(base, relativePath);
        if (!isWithin(base, file)) return null;
        return file;
    }
}
