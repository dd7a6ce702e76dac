/*
 * Describes a server-side file by a slash-separated path relative to either the storage root or a
 * package's redirect target, plus user id, directory flag and stat data. It crosses process
 * boundaries as a Parcelable and is sorted through the name and stat-time comparators. Identity,
 * used by equals, hashCode and isBackItem, covers only user id, type, package name and path. Path
 * helpers derive name, suffix and parent by splitting at the last slash, and a parent is a new
 * copy with its stat cleared.
 */
package moe.shizuku.redirectstorage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.Comparator;
import java.util.Objects;

import moe.shizuku.redirectstorage.FileComparable;

public class ServerFile implements Parcelable, FileComparable<ServerFile> {

    /**
     * Case-insensitive name order; compareTo also uses it as the natural order.
     */
    public static final Comparator<FileComparable> NAME_COMPARATOR = new NameComparator();

    public static final Comparator<FileComparable> CREATE_TIME_COMPARATOR =
            new CreateTimeComparator();

    public static final Comparator<FileComparable> MODIFIED_TIME_COMPARATOR =
            new ModifiedTimeComparator();

    public static final Comparator<FileComparable> LAST_ACCESS_COMPARATOR =
            new LastAccessComparator();

    /**
     * Type 1 is storage root and 2 is package; the private constructor leaves type 0, as BACK_ITEM
     * has.
     */
    public static final int TYPE_STORAGE_ROOT = 1;
    public static final int TYPE_PACKAGE = 2;

    /**
     * Sentinel with every identity field at its default; isBackItem compares by equals, so any
     * ServerFile with null path and package, type 0 and user 0 also counts as the back item.
     */
    public static final ServerFile BACK_ITEM = new ServerFile();

    private String relativePath = null;
    private int type = 0;
    private String packageName = null;
    private int userId = 0;

    private boolean isDirectory = false;
    private ParcelStructStat stat = null;

    /**
     * Not written to the parcel, so both flags are false after unparceling; only the copy
     * constructor carries them over.
     */
    public transient boolean isMountDir = false;
    public transient boolean deleted = false;

    public static class NameComparator implements Comparator<FileComparable> {

        @Override
        public int compare(FileComparable a, FileComparable b) {
            // For example "b.txt" sorts before "C.txt", although plain string order puts 'C'
            // before 'b'.
            return String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
        }
    }

    // Orders by a stat time, falling back to name order when the times are equal.
    public abstract static class StatTimeComparator<T extends Comparable<T>>
            extends NameComparator {

        public abstract Long getTime(ParcelStructStat stat);

        @Override
        public final int compare(FileComparable a, FileComparable b) {
            Long timeA = getTime(a.getStat());
            Long timeB = getTime(b.getStat());

            // Ties fall back to name order so they get a fixed sequence; e.g. two files with mtime
            // 100 sort "a" before "B".
            if (timeA.equals(timeB)) {
                return super.compare(a, b);
            } else {
                return timeA.compareTo(timeB);
            }
        }
    }

    public static final class CreateTimeComparator extends StatTimeComparator<Long> {

        @Override
        public Long getTime(ParcelStructStat stat) {
            return stat.st_ctime;
        }
    }

    public static final class ModifiedTimeComparator extends StatTimeComparator<Long> {

        @Override
        public Long getTime(ParcelStructStat stat) {
            return stat.st_mtime;
        }
    }

    public static final class LastAccessComparator extends StatTimeComparator<Long> {

        @Override
        public Long getTime(ParcelStructStat stat) {
            return stat.st_atime;
        }
    }

    /**
     * Rejects a null path with NullPointerException; package name stays null, so package files go
     * through fromRedirectTarget or setPackageName.
     */
    public ServerFile(String relativePath, int type, int userId) {
        Objects.requireNonNull(relativePath);
        this.relativePath = relativePath;
        this.type = type;
        this.userId = userId;
    }

    /**
     * Appends one segment: parent "a" with name "b" gives "a/b", and an empty parent path gives
     * just "b". Directory flag and stat are not inherited.
     */
    public ServerFile(ServerFile parent, String name) {
        relativePath = parent.relativePath;
        if (parent.relativePath.length() > 0) {
            relativePath = relativePath + "/";
        }
        relativePath += Objects.requireNonNull(name);
        type = parent.type;
        userId = parent.userId;
        packageName = parent.packageName;
    }

    /**
     * Copies every field including the transient flags; the stat object is shared by reference,
     * not cloned.
     */
    public ServerFile(ServerFile file) {
        relativePath = file.relativePath;
        type = file.type;
        packageName = file.packageName;
        userId = file.userId;
        isDirectory = file.isDirectory;
        stat = file.stat;
        isMountDir = file.isMountDir;
        deleted = file.deleted;
    }

    public static ServerFile fromStorageRoot(String storageRoot, int userId) {
        return new ServerFile(storageRoot, TYPE_STORAGE_ROOT, userId);
    }

    public static ServerFile fromRedirectTarget(String target, String packageName, int userId) {
        ServerFile file = new ServerFile(target, TYPE_PACKAGE, userId);
        file.setPackageName(packageName);
        return file;
    }

    private ServerFile() {
    }

    @Override
    public String getRelativePath() {
        return relativePath;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isRoot() {
        return TextUtils.isEmpty(relativePath);
    }

    /**
     * A path is never its own parent. An empty path is parent of every other path; otherwise the
     * child must start with this path plus the separator, so "a" is parent of "a/b" but not of
     * "ab".
     */
    public boolean isParentOf(FileComparable path) {
        String childPath = path.getRelativePath();
        return !childPath.equals(relativePath) &&
                ("".equals(relativePath) || childPath.startsWith(relativePath + File.separator));
    }


    @Override
    public ParcelStructStat getStat() {
        return stat;
    }

    public ServerFile getParent() {
        return getParentCopy();
    }

    /**
     * Strips the last segment from a copy: "a/b/c" gives "a/b", "a" gives "", and an empty or null
     * path gives null. Stat is cleared since it belonged to the child.
     */
    public ServerFile getParentCopy() {
        ServerFile copy = new ServerFile(this);
        if (TextUtils.isEmpty(relativePath)) return null;

        int index = relativePath.lastIndexOf("/");
        if (index != -1) {
            copy.relativePath = relativePath.substring(0, index);
        } else {
            copy.relativePath = "";
        }
        copy.stat = null;
        return copy;
    }

    /**
     * Replaces only the last segment: "a/b" renamed to "c" becomes "a/c"; a path without a slash
     * is replaced whole.
     */
    public void setName(String displayName) {
        if (!relativePath.contains("/")) {
            relativePath = displayName;
        } else {
            int index = relativePath.lastIndexOf("/");
            relativePath = relativePath.substring(0, index) + "/" + displayName;

        }
    }

    /**
     * Text after the first dot of the name: "x.tar.gz" gives "tar.gz"; no dot or no name gives
     * null.
     */
    public String getNameSuffix() {
        String name = getName();
        if (name != null && name.contains(".")) {
            return name.substring(name.indexOf(".") + 1);
        }
        return null;
    }

    @Override
    public String getName() {
        // Null for an empty path; otherwise the last segment, e.g. "a/b.txt" gives "b.txt".
        if (TextUtils.isEmpty(relativePath)) return null;
        return !relativePath.contains("/")
                ? relativePath
                : relativePath.substring(relativePath.lastIndexOf("/") + 1);
    }

    public String getPackageName() {
        // Storage-root files report the fixed name "sdcard" regardless of packageName.
        return isStorageRoot() ? "sdcard" : packageName;
    }

    public boolean isStorageRoot() {
        return type == TYPE_STORAGE_ROOT;
    }

    public boolean isBackItem() {
        return BACK_ITEM.equals(this);
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    @Override
    public int compareTo(FileComparable o) {
        return NAME_COMPARATOR.compare(this, o);
    }

    public void setRelativePath(String path) {
        relativePath = path;
    }

    public void setStorageRootType() {
        type = TYPE_STORAGE_ROOT;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Also switches the type to package, so calling it on a storage-root file turns that file into
     * a package file.
     */
    public void setPackageName(String packageName) {
        this.type = TYPE_PACKAGE;
        this.packageName = packageName;
    }

    public void setIsDirectory(boolean dir) {
        this.isDirectory = dir;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly; changing one side alone makes
     * every later field read wrong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.relativePath);
        dest.writeInt(this.type);
        dest.writeString(this.packageName);
        dest.writeInt(this.userId);
        dest.writeByte(this.isDirectory ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.stat, flags);
    }

    /**
     * Reads in the same order as writeToParcel; any nonzero byte counts as a directory.
     */
    private ServerFile(Parcel in) {
        this.relativePath = in.readString();
        this.type = in.readInt();
        this.packageName = in.readString();
        this.userId = in.readInt();
        this.isDirectory = in.readByte() != 0;
        this.stat = in.readParcelable(ParcelStructStat.class.getClassLoader());
    }

    public void setStat(ParcelStructStat stat) {
        this.stat = stat;
    }

    public static final Parcelable.Creator<ServerFile> CREATOR =
            new Parcelable.Creator<ServerFile>() {
                @Override
                public ServerFile createFromParcel(Parcel source) {
                    return new ServerFile(source);
                }

                @Override
                public ServerFile[] newArray(int size) {
                    return new ServerFile[size];
                }
            };

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof ServerFile)) {
            return false;
        }

        ServerFile file = (ServerFile) obj;

        // Directory flag, stat and transient flags are left out, so the same path with different
        // stat still counts as equal; hashCode uses the same four fields, keeping the two
        // consistent.
        return userId == file.userId
                && type == file.type
                && Objects.equals(packageName, file.packageName)
                && Objects.equals(relativePath, file.relativePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, relativePath, type, userId);
    }

    @Override
    public String toString() {
        return "ServerFile{" +
                "relativePath='" + relativePath + '\'' +
                ", type=" + type +
                ", packageName='" + packageName + '\'' +
                ", userId=" + userId +
                ", isDirectory=" + isDirectory +
                ", stat=" + stat +
                ", isMountDir=" + isMountDir +
                '}';
    }
}
