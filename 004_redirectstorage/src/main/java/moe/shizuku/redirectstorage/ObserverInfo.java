/*
 * Holds one observer rule: a source and target path pair with its flags, description, owning
 * package and user id, moved between processes through an Android Parcel and mapped to JSON keys
 * through Gson's SerializedName names. Fields marked transient are runtime-only, since Gson skips
 * transient fields by default. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;
import java.util.regex.Pattern;

public class ObserverInfo implements Parcelable {

    public final String id;
    public final String mask;

    @SerializedName("allow_child")
    public final boolean allowChild;
    @SerializedName("allow_temp")
    public final boolean allowTemp;
    @SerializedName("call_media_scan")
    public final boolean callMediaScan;
    @SerializedName("add_to_downloads")
    public final boolean addToDownloads;

    public String packageName;
    public int userId;

    public final String source;
    public final String target;
    public final String description;

    /**
     * Runtime state, left out of Gson output. Of these five fields, only running is copied by the
     * copy constructor and carried through a Parcel.
     */
    public transient boolean running;
    public transient Pattern pattern;
    public transient boolean icon;
    public transient boolean outdated;
    public transient boolean local;

    /**
     * Leaves id and mask null and both scan and download flags false. packageName stays null and
     * userId stays 0 until set.
     */
    public ObserverInfo(String source, String target, String description, boolean allowChild, boolean allowTemp) {
        this.id = null;
        this.mask = null;
        this.callMediaScan = false;
        this.addToDownloads = false;
        this.allowTemp = allowTemp;
        this.allowChild = allowChild;
        this.source = source;
        this.target = target;
        this.description = description;
    }

    /**
     * Copies every non-transient field plus running. pattern, icon, outdated and local keep their
     * defaults of null or false.
     */
    public ObserverInfo(ObserverInfo oi) {
        this.id = oi.id;
        this.mask = oi.mask;
        this.callMediaScan = oi.callMediaScan;
        this.addToDownloads = oi.addToDownloads;
        this.allowTemp = oi.allowTemp;
        this.allowChild = oi.allowChild;
        this.packageName = oi.packageName;
        this.userId = oi.userId;
        this.source = oi.source;
        this.target = oi.target;
        this.description = oi.description;
        this.running = oi.running;
    }

    @Override
    public String toString() {
        return "ObserverInfo{" +
                "id='" + id + '\'' +
                ", mask='" + mask + '\'' +
                ", allowChild=" + allowChild +
                ", allowTemp=" + allowTemp +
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
     * Ignores userId, description and every transient field. Two rules that differ only by user id
     * or description therefore compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ObserverInfo that = (ObserverInfo) o;
        return callMediaScan == that.callMediaScan &&
                addToDownloads == that.addToDownloads &&
                allowChild == that.allowChild &&
                allowTemp == that.allowTemp &&
                Objects.equals(id, that.id) &&
                Objects.equals(mask, that.mask) &&
                Objects.equals(packageName, that.packageName) &&
                Objects.equals(source, that.source) &&
                Objects.equals(target, that.target);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so the two stay consistent. A field
        // added to one must be added to the other.
        return Objects.hash(id, mask, callMediaScan, addToDownloads, packageName, source, target, allowChild, allowTemp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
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
        dest.writeByte(this.allowTemp ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields back in writeToParcel's order. Any nonzero byte becomes true.
     */
    protected ObserverInfo(Parcel in) {
        this.id = in.readString();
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
        this.allowTemp = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparceling, so it
     * must keep this name and stay public.
     */
    public static final Parcelable.Creator<ObserverInfo> CREATOR = new Parcelable.Creator<ObserverInfo>() {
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
