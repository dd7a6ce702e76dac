/*
 * File list of one user's storage root that marks which directories can or cannot be redirected.
 * Factory.create packs the user, the package, the selected paths and a restriction flag into the
 * arguments. onCreate reads them back and takes the storage service from the ServiceClient cache,
 * or dismisses the fragment when there is no cache. listChildren lists a directory through that
 * service and adds any selected entries that are missing from it. bindItem then sets each item's
 * note and flags from its relative path. storage is assigned only in onCreate, so listing depends
 * on onCreate having found a cache.
 */
package moe.shizuku.redirectstorage;

import androidx.core.os.BundleKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Pair;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import moe.shizuku.redirectstorage.model.ServerFile;

public final class RestrictedDirectoryListFragment extends BaseFileListFragment {

    public static final class Factory {

        /**
         * Stores five arguments under the extra keys that onCreate reads. Each selected path
         * becomes a ServerFile under userId's storage root and is marked as a directory. A null
         * collection is stored as null, not as an empty list.
         */
        public static RestrictedDirectoryListFragment create(int userId, String packageName, Collection selectedFiles, boolean scopedStorageRestricted) {
            RestrictedDirectoryListFragment fragment = new RestrictedDirectoryListFragment();

            Pair[] pairs = new Pair[5];
            // The starting file is the storage root itself, built from an empty relative path.
            pairs[0] = new Pair<>("moe.shizuku.redirectstorage.extra.CURRENT_FILE", ServerFile.fromStorageRoot("", userId));
            pairs[1] = new Pair<>("moe.shizuku.redirectstorage.extra.USER_ID", userId);
            pairs[2] = new Pair<>("moe.shizuku.redirectstorage.extra.PACKAGE_NAME", packageName);

            ArrayList<ServerFile> files;
            if (selectedFiles != null) {
                // collectionSizeOrDefault presizes the list to the number of selected paths.
                ArrayList<ServerFile> directories = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedFiles, 10));
                for (Object path : selectedFiles) {
                    ServerFile directory = ServerFile.fromStorageRoot((String) path, userId);
                    directory.setIsDirectory(true);
                    directories.add(directory);
                }
                files = new ArrayList<>(directories);
            } else {
                files = null;
            }
            pairs[3] = new Pair<>("moe.shizuku.redirectstorage.extra.SELECTED_FILES", files);
            // The restriction flag uses the key ending in "extra.a", and onCreate reads it back
            // with a default of false.
            pairs[4] = new Pair<>("moe.shizuku.redirectstorage.extra.a", scopedStorageRestricted);

            fragment.setArguments(BundleKt.bundleOf(pairs));
            return fragment;
        }
    }

    public static final int COMPANION = 0;

    public ServiceWrapper storage;
    public String packageName;
    public boolean scopedStorageRestricted;

    @Override
    public final List<ServerFile> listChildren(ServerFile dir) {
        // A null listing is treated as an empty directory, so the missing selected entries can
        // still be added to it.
        List<ServerFile> files = storage.listFiles(dir, 0);
        if (files == null) {
            files = new ArrayList<>();
        }

        // Selected children missing from the listing are shown as deleted entries
        for (ServerFile file : Collections.unmodifiableList(selectedFiles)) {
            // Only direct children of dir that the listing lacks are added, matched through
            // ServerFile equality. For example, a selected "Download/x" that no longer exists
            // shows up once in the listing of "Download" as a copy flagged deleted, while the
            // selected original is left unchanged.
            if (Intrinsics.areEqual(dir, file.getParent()) && !files.contains(file)) {
                ServerFile copy = new ServerFile(file);
                copy.deleted = true;
                files.add(copy);
            }
        }

        // Returns a new list ordered by ServerFileComparator, not the list built above.
        return CollectionsKt.sortedWith(files, new ServerFileComparator());
    }

    @Override
    public final void bindItem(RemoteFile item) {
        ServerFile file = item.file;

        // Plain files only get isStarred cleared. All of the path rules below apply to directories
        // only.
        if (!file.isDirectory()) {
            item.isStarred = false;
            return;
        }

        String path = item.getRelativePath();
        Integer note = null;
        // The comparisons below also ignore case, so a folder named "Dcim" still matches
        // DIRECTORY_DCIM.
        path = path.toLowerCase(Locale.ENGLISH);

        if (file.isDirectory()) {
            // Compares the whole relative path, so only the top-level standard folders get a note;
            // a nested "Music/Podcasts" gets none.
            if (StringsKt.equals(path, Environment.DIRECTORY_DCIM, true)) {
                note = R.string.dir_comment_dcim;
            } else if (StringsKt.equals(path, Environment.DIRECTORY_DOWNLOADS, true)) {
                note = R.string.dir_comment_downloads;
            } else if (StringsKt.equals(path, Environment.DIRECTORY_DOCUMENTS, true)) {
                note = R.string.dir_comment_documents;
            } else if (StringsKt.equals(path, Environment.DIRECTORY_PICTURES, true)) {
                note = R.string.dir_comment_pictures;
            } else if (StringsKt.equals(path, Environment.DIRECTORY_RINGTONES, true)) {
                note = R.string.dir_comment_ringtones;
            } else if (StringsKt.equals(path, Environment.DIRECTORY_NOTIFICATIONS, true)) {
                note = R.string.dir_comment_notifications;
            } else if (StringsKt.equals(path, Environment.DIRECTORY_ALARMS, true)) {
                note = R.string.dir_comment_alarms;
            } else if (StringsKt.equals(path, Environment.DIRECTORY_MUSIC, true)) {
                note = R.string.dir_comment_music;
            } else if (StringsKt.equals(path, Environment.DIRECTORY_MOVIES, true)) {
                note = R.string.dir_comment_movies;
            } else if (StringsKt.equals(path, Environment.DIRECTORY_PODCASTS, true)) {
                note = R.string.dir_comment_podcasts;
            }

            // When no standard folder matched, any note the item already had is kept.
            if (note != null) {
                item.note = getString(note);
            }

            // Android/data gets the writable note only on Android 11 (R) or later, when the app is
            // not scoped-storage restricted, hasFileManagerAccess is true and legacyStorage is
            // false. In every other case it gets the not-supported note. Both branches set
            // cachedFlag when a package name was given.
            if (StringsKt.equals(path, "Android/data", true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !scopedStorageRestricted && StorageAccess.hasFileManagerAccess() && !StorageAccess.legacyStorage) {
                    item.note = getString(R.string.dir_comment_android_data_writable);
                    item.isSelected = false;
                    item.isStarred = false;

                    if (packageName != null) {
                        item.cachedFlag = true;
                    }
                } else {
                    item.note = getString(R.string.dir_comment_android_data_model_not_supported);
                    if (packageName != null) {
                        item.cachedFlag = true;
                    }
                }
            } else if (StringsKt.equals(path, "Android/media", true)) {
                item.note = getString(R.string.dir_comment_android_media);
                if (packageName != null) {
                    item.cachedFlag = true;
                }
            } else if (StringsKt.equals(path, "Android/obb", true)) {
                item.note = getString(R.string.dir_comment_android_obb);
                if (packageName != null) {
                    item.cachedFlag = true;
                }
            }
        }

        // The bare Android folder always ends up with cachedFlag and isSelected set, isStarred
        // cleared, and the blocked-directory note.
        if (StringsKt.equals(path, "Android", true)) {
            item.isStarred = false;
            item.cachedFlag = true;
            item.isSelected = true;
            item.note = getString(R.string.dir_comment_blocked_directory_android);
        }

        // Matches the app's own folder under data, media or obb; for packageName "p" these are
        // "Android/data/p", "Android/media/p" and "Android/obb/p". Setting isDir here is what
        // makes the hidden-item step add its suggestion line.
        if (packageName != null && (StringsKt.equals(path, "Android" + "/data/" + packageName, true) || StringsKt.equals(path, "Android" + "/media/" + packageName, true) || StringsKt.equals(path, "Android" + "/obb/" + packageName, true))) {
            item.note = getString(R.string.dir_comment_blocked_directory);
            item.isDir = true;
            item.isStarred = false;
            item.isSelected = false;
        }

        // For hidden items, any non-blank earlier note stays as the first line, followed by the
        // redirecting-blocked text and, when isDir is set, the suggestion. For example, a hidden
        // "Android/obb/p" gets three lines. isSelected is cleared last, so this overrides the true
        // set for the Android folder above.
        if (item.isHidden) {
            StringBuilder builder = new StringBuilder();
            if (item.note != null && !StringsKt.isBlank(item.note)) {
                builder.append(item.note).append('\n');
            }
            builder.append(getString(R.string.dir_comment_redirecting_blocked));
            if (item.isDir) {
                builder.append('\n').append(getString(R.string.dir_comment_redirecting_blocked_suggest));
            }
            item.isSelected = false;
            item.note = builder.toString();
        }
    }

    @Override
    public final void onCreate(Bundle data) {
        super.onCreate(data);

        Bundle arguments = requireArguments();

        packageName = arguments.getString("moe.shizuku.redirectstorage.extra.PACKAGE_NAME");
        arguments.getInt("moe.shizuku.redirectstorage.extra.USER_ID", UserIds.userId);
        scopedStorageRestricted = arguments.getBoolean("moe.shizuku.redirectstorage.extra.a", false);

        // Without a cached service, the fragment dismisses itself before storage and currentPath
        // are set.
        ServiceClient client = ServiceClient.getInstance();
        ServiceWrapper cache = client != null ? client.getCache() : null;
        if (cache == null) {
            dismiss();
            return;
        }

        storage = cache;
        // currentPath holds a fixed hint string, not a real path.
        currentPath = requireContext().getString(R.string.file_list_hint_restricted_directory);
    }
}
