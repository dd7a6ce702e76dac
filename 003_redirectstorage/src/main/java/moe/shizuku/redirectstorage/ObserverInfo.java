/*
 * Describes one observer that links a source folder inside an app's redirected storage to a target
 * folder in shared storage, and travels both as Gson JSON (inside RedirectConfiguration) and as a
 * Parcel. The public constructor leaves mask and the media-scan and downloads flags at null and
 * false, so those values arrive only from JSON, a Parcel or a copy. packageName and userId are
 * mutable and must be set before calling the path getters, which format them together with source
 * or target into absolute paths. The transient fields are left out of Gson JSON, though running
 * still goes through the Parcel.
 */
package moe.shizuku.redirectstorage;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

public class ObserverInfo implements Parcelable {

    public transient boolean icon;
    public transient boolean running;

    public transient Pattern pattern;

    public final String mask;

    @SerializedName("call_media_scan")
    public final boolean callMediaScan;
    @SerializedName("add_to_downloads")
    public final boolean addToDownloads;
    @SerializedName("allow_child")
    public final boolean allowChild;

    public final String source;
    public final String target;
    public final String description;

    public String packageName;
    public int userId;

    /**
     * packageName and userId stay null and 0 until the caller assigns them.
     */
    public ObserverInfo(String source, String target, String description, boolean allowChild) {
        this.mask = null;
        this.callMediaScan = false;
        this.addToDownloads = false;

        this.allowChild = allowChild;
        this.source = source;
        this.target = target;
        this.description = description;
    }

    /**
     * Copies every field except icon and pattern, which start as false and null in the copy;
     * running is copied even though equals ignores it.
     */
    public ObserverInfo(ObserverInfo oi) {
        this.mask = oi.mask;
        this.callMediaScan = oi.callMediaScan;
        this.addToDownloads = oi.addToDownloads;
        this.allowChild = oi.allowChild;

        this.packageName = oi.packageName;

        this.userId = oi.userId;
        this.source = oi.source;
        this.target = oi.target;
        this.description = oi.description;

        this.running = oi.running;
    }

    /**
     * Formats userId, packageName and source into Constants.MEDIA_PATH_FORMAT followed by the
     * app's cache/sdcard folder; Locale.ENGLISH keeps formatted digits ASCII whatever the device
     * locale is.
     */
    public String getSourcePath() {
        return String.format(Locale.ENGLISH,
                Constants.MEDIA_PATH_FORMAT + "/Android/data/%s/cache/sdcard/%s",
                userId, packageName, source);
    }

    /**
     * Builds the same relative path as getSourcePath, but under Constants.STORAGE_PATH_FORMAT
     * instead of the media format.
     */
    public String getSourcePathForUser() {
        return String.format(Locale.ENGLISH,
                Constants.STORAGE_PATH_FORMAT + "/Android/data/%s/cache/sdcard/%s",
                userId, packageName, source);
    }

    /**
     * For userId 0 and package a.b on a device whose data directory is /data, this gives
     * /data/media/0/Android/data/a.b.
     */
    public String getDataPath() {
        return String.format(Locale.ENGLISH,
                Environment.getDataDirectory() + "/media/%d/Android/data/%s",
                userId, packageName);
    }

    /**
     * The target sits under the same media root, e.g. /data/media/0/Download for userId 0 and
     * target Download.
     */
    public String getTargetPath() {
        return String.format(Locale.ENGLISH,
                Environment.getDataDirectory() + "/media/%d/%s",
                userId, target);
    }

    public String getTargetPathForUser() {
        return String.format(Locale.ENGLISH,
                Constants.STORAGE_PATH_FORMAT + "/%s",
                userId, target);
    }

    @Override
    public String toString() {
        return "ObserverInfo{" +
                "mask='" + mask + '\'' +
                ", allowChild=" + allowChild +
                ", callMediaScan=" + callMediaScan +
                ", addToDownloads=" + addToDownloads +
                ", packageName='" + packageName + '\'' +
                ", userId=" + userId +
                ", source='" + source + '\'' +
                ", target='" + target + '\'' +
                ", running=" + running +
                '}';
    }

    /**
     * Equality ignores userId, description, running and the transient fields, so observers that
     * differ only in user compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ObserverInfo that = (ObserverInfo) o;
        return callMediaScan == that.callMediaScan &&
                addToDownloads == that.addToDownloads &&
                allowChild == that.allowChild &&
                Objects.equals(mask, that.mask) &&
                Objects.equals(packageName, that.packageName) &&
                Objects.equals(source, that.source) &&
                Objects.equals(target, that.target);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the seven fields equals compares, so equal objects always get equal
        // hashes.
        return Objects.hash(mask, callMediaScan, addToDownloads, packageName, source, target, allowChild);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel values carry no names, so this write order must match the Parcel constructor field
     * for field; each boolean is written as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mask);
        dest.writeByte(this.callMediaScan ? (byte) 1 : (byte) 0);
        dest.writeByte(this.addToDownloads ? (byte) 1 : (byte) 0);
        dest.writeString(this.packageName);
        dest.writeInt(this.userId);
        dest.writeString(this.source);
        dest.writeString(this.target);
        dest.writeByte(this.running ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeByte(this.allowChild ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order writeToParcel wrote; any nonzero byte reads back as true.
     */
    protected ObserverInfo(Parcel in) {
        this.mask = in.readString();
        this.callMediaScan = in.readByte() != 0;
        this.addToDownloads = in.readByte() != 0;
        this.packageName = in.readString();
        this.userId = in.readInt();
        this.source = in.readString();
        this.target = in.readString();
        this.running = in.readByte() != 0;
        this.description = in.readString();
        this.allowChild = in.readByte() != 0;
    }

    public static final Creator<ObserverInfo> CREATOR = new Creator<ObserverInfo>() {
        @Override
        public ObserverInfo createFromParcel(Parcel source) {
            return new ObserverInfo(source);
        }

        @Override
        public ObserverInfo[] newArray(int size) {
            return new ObserverInfo[size];
        }
    };
}
