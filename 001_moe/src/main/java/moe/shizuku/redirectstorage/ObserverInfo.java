/*
 * Describes one folder-observer rule: a source and target folder, a mask and flags, tied to a
 * package and user, with an enabled switch. Gson stores the non-transient fields as JSON, with
 * four flags under the snake_case keys in their annotations. Instances also cross processes as
 * Parcels, so writeToParcel and the Parcel constructor must keep the same field order. equals and
 * hashCode identify a rule by package, source and, when both sides name one, the user, and
 * equalsAllFields adds the remaining settings.
 */
package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;
import java.util.regex.Pattern;

import com.google.gson.annotations.SerializedName;

public class ObserverInfo implements Parcelable {
    /**
     * Not final, unlike source, and the two boolean-enable constructors leave it null.
     */
    public String packageName;
    public int userId = -1;// -1 matches any user in equals()
    public final String source;
    public final String target;
    public final String mask;
    @SerializedName(value = "call_media_scan")
    public final boolean callMediaScan;
    @SerializedName(value = "allow_temp")
    public final boolean allowTemp;
    @SerializedName(value = "add_to_downloads")
    public final boolean showNotification;
    @SerializedName(value = "allow_child")
    public final boolean allowChild;
    public final String description;
    public boolean enabled;

    /**
     * Transient fields are skipped by Gson and not written by writeToParcel. They hold their
     * defaults (null or false) after loading, unparcelling or the copy constructor.
     */
    public transient String source_mount_dir;
    public transient Pattern pattern;
    public transient boolean icon;
    public transient boolean running;
    public transient boolean online;
    public transient boolean outdated;

    /**
     * Base constructor for the stored fields. enabled starts false and the transient fields keep
     * their defaults.
     */
    ObserverInfo(String mask, boolean callMediaScan, boolean showNotification,
                 boolean allowTemp, boolean allowChild, String packageName, int userId,
                 String source, String target, String description) {
        this.mask = mask;
        this.callMediaScan = callMediaScan;
        this.showNotification = showNotification;
        this.allowTemp = allowTemp;
        this.allowChild = allowChild;
        this.packageName = packageName;
        this.userId = userId;
        this.source = source;
        this.target = target;
        this.description = description;
        this.enabled = false;
    }

    /**
     * The manager app's form: a rule of user userId (-1 any) and package packageName.
     */
    public ObserverInfo(int userId, String packageName, String description, String source, String target,
                        String mask, boolean enabled, boolean callMediaScan, boolean showNotification,
                        boolean allowChild, boolean allowTemp) {
        this(mask, callMediaScan, showNotification, allowTemp, allowChild, packageName, userId, source, target,
                description);
        // Set after delegating because the base constructor always clears enabled.
        this.enabled = enabled;
    }

    /**
     * Copies every persisted and parcelled field, including enabled. Transient runtime fields are
     * not copied and start at their defaults.
     */
    public ObserverInfo(ObserverInfo observer) {
        this.mask = observer.mask;
        this.callMediaScan = observer.callMediaScan;
        this.showNotification = observer.showNotification;
        this.allowTemp = observer.allowTemp;
        this.allowChild = observer.allowChild;
        this.packageName = observer.packageName;
        this.userId = observer.userId;
        this.source = observer.source;
        this.target = observer.target;
        this.description = observer.description;
        this.enabled = observer.enabled;
    }

    /**
     * Builds a rule with no package: packageName stays null and userId keeps its initializer -1,
     * so equals matches it against any user. mask is null, and callMediaScan and showNotification
     * are false.
     */
    public ObserverInfo(boolean enable, String source, String target, String description,
                        boolean allowChild, boolean allowTemp) {
        this.mask = null;
        this.callMediaScan = false;
        this.showNotification = false;
        this.allowTemp = allowTemp;
        this.allowChild = allowChild;
        this.source = source;
        this.target = target;
        this.description = description;
        this.enabled = enable;
    }

    public ObserverInfo(String source, String target, String description,
                        boolean allowChild, boolean allowTemp) {
        this(false, source, target, description, allowChild, allowTemp);
    }

    @Override
    public String toString() {
        return "ObserverInfo{" +
                "enabled='" + enabled + '\'' +
                ", mask='" + mask + '\'' +
                ", allowChild=" + allowChild +
                ", allowTemp=" + allowTemp +
                ", callMediaScan=" + callMediaScan +
                ", showNotification=" + showNotification +
                ", packageName='" + packageName + '\'' +
                ", userId=" + userId +
                ", source='" + source + '\'' +
                ", target='" + target + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ObserverInfo that = (ObserverInfo) o;
        // Objects.equals treats two null package names as equal, which is what rules from the
        // packageless constructors carry.
        boolean ret = Objects.equals(packageName, that.packageName) & Objects.equals(source, that.source);
        // The user counts only when both sides name one. Users 0 and 10 differ, but -1 against 10
        // still matches if package and source agree.
        if (that.userId != -1 && this.userId != -1)
            ret &= that.userId == this.userId;
        return ret;
    }


    public boolean equalsAllFields(Object o) {
        // Starts from equals, so the package, source and user rules apply first, and the cast
        // below is reached only for an ObserverInfo.
        if (!equals(o)) return false;
        ObserverInfo that = (ObserverInfo) o;
        // enabled and the transient fields are not compared, so two rules that differ only in
        // being switched on count as equal here.
        return Objects.equals(target, that.target) &
                Objects.equals(mask, that.mask) &
                this.allowChild == that.allowChild &
                this.allowTemp == that.allowTemp &
                this.showNotification == that.showNotification &
                this.callMediaScan == that.callMediaScan &
                Objects.equals(description, that.description);

    }

    /**
     * Only fields that equals always compares, so equal observers hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(packageName, source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field, with each boolean as one
        // byte.
        dest.writeString(this.mask);
        dest.writeByte(this.callMediaScan ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showNotification ? (byte) 1 : (byte) 0);
        dest.writeString(this.packageName);
        dest.writeInt(this.userId);
        dest.writeString(this.source);
        dest.writeString(this.target);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeByte(this.allowChild ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowTemp ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Any nonzero byte reads as true.
     */
    protected ObserverInfo(Parcel in) {
        this.mask = in.readString();
        this.callMediaScan = in.readByte() != 0;
        this.showNotification = in.readByte() != 0;
        this.packageName = in.readString();
        this.userId = in.readInt();
        this.source = in.readString();
        this.target = in.readString();
        this.enabled = in.readByte() != 0;
        this.description = in.readString();
        this.allowChild = in.readByte() != 0;
        this.allowTemp = in.readByte() != 0;
    }

    public static final Creator<ObserverInfo> CREATOR = new ObserverInfoCreator2();

    /**
     * The service's answer to an added or changed observer: index 0 when it was applied, else the
     * kind of clash (1 same source, 2 same target, 3 overlapping folders) with the observer in info.
     */
    public static class ObserverMatch implements Parcelable {
        public final int index;
        public final ObserverInfo info;

        public ObserverMatch(int index, ObserverInfo info) {
            this.index = index;
            this.info = info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(index);
            // writeTypedObject accepts a null info, and the matching readTypedObject returns it as
            // null.
            dest.writeTypedObject(info, flags);
        }

        public static final Creator<ObserverMatch> CREATOR = new Creator<ObserverMatch>() {
            @Override
            public ObserverMatch createFromParcel(Parcel in) {
                return new ObserverMatch(in.readInt(), in.readTypedObject(ObserverInfo.CREATOR));
            }

            @Override
            public ObserverMatch[] newArray(int size) {
                return new ObserverMatch[size];
            }
        };
    }
}
