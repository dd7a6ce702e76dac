/*
 * Holds one observer rule: a source and target path, a mask, several flags, and the owning package
 * and user. It can be passed between processes as a Parcelable, where the parcel constructor and
 * writeToParcel must agree field for field. Equality is deliberately loose, keyed on package and
 * source, with user compared only when both sides name one; equalsAllFields adds the rule's
 * settings on top. The transient fields carry runtime state that is never written to a parcel.
 */
package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;
import java.util.regex.Pattern;

public class ObserverInfo implements Parcelable {

    public static final Creator<ObserverInfo> CREATOR = new ObserverInfoCreator();

    public final String mask;
    @v(不可以 = "call_media_scan")
    public final boolean callMediaScan;
    @v(不可以 = "add_to_downloads")
    public final boolean showNotification;
    @v(不可以 = "allow_child")
    public final boolean allowChild;
    @v(不可以 = "allow_temp")
    public final boolean allowTemp;
    public final String source;
    public final String target;
    public final String description;

    /**
     * These three stay mutable while the rule fields are final; userId -1 means no user is set and
     * makes equals ignore the user.
     */
    public String packageName;
    public int userId = -1;
    public boolean enabled;

    // transient: not serialized
    public transient boolean online;
    public transient boolean running;
    public transient boolean outdated;
    public transient boolean icon;
    public transient String source_mount_dir;
    public transient Pattern pattern;

    /**
     * Reads must follow writeToParcel's order: mask, two flags, packageName, userId, source,
     * target, enabled, description, allowChild, allowTemp.
     */
    protected ObserverInfo(Parcel in) {
        mask = in.readString();
        callMediaScan = in.readByte() != 0;
        showNotification = in.readByte() != 0;
        packageName = in.readString();
        userId = in.readInt();
        source = in.readString();
        target = in.readString();
        enabled = in.readByte() != 0;
        description = in.readString();
        allowChild = in.readByte() != 0;
        allowTemp = in.readByte() != 0;
    }

    /**
     * New rules start disabled whatever the caller intends.
     */
    ObserverInfo(String mask, boolean callMediaScan,
                        boolean showNotification, boolean allowTemp,
                        boolean allowChild, String packageName, int userId,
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
     * Copies only the parcelled fields; the transient runtime fields start false or null in the
     * copy.
     */
    public ObserverInfo(ObserverInfo api) {
        mask = api.mask;
        callMediaScan = api.callMediaScan;
        showNotification = api.showNotification;
        allowTemp = api.allowTemp;
        allowChild = api.allowChild;
        packageName = api.packageName;
        userId = api.userId;
        source = api.source;
        target = api.target;
        description = api.description;
        enabled = api.enabled;
    }

    /**
     * Leaves packageName null and userId at its initializer -1, so equals then matches this rule
     * against any user with the same source and no package.
     */
    public ObserverInfo (boolean enabled, String source, String target,
                         String description, boolean allowChild, boolean allowTemp) {
        this.mask = null;
        this.callMediaScan = false;
        this.showNotification = false;
        this.allowTemp = allowTemp;
        this.allowChild = allowChild;
        this.source = source;
        this.target = target;
        this.description = description;
        this.enabled = enabled;
    }

    /**
     * Same as the constructor above with enabled false.
     */
    public ObserverInfo (String source, String target, String description, boolean allowChild, boolean allowTemp) {
        this(false, source, target, description, allowChild, allowTemp);
    }

    @Override
    public String toString() {
        // description is left out of this text.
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
        // getClass rather than instanceof, so a subclass instance never equals an ObserverInfo.
        if (o == null || getClass() != o.getClass()) return false;
        ObserverInfo that = (ObserverInfo) o;
        // Package and source decide identity; & evaluates both sides, with the same result as &&.
        boolean ret = Objects.equals(packageName, that.packageName) &
                Objects.equals(source, that.source);
        // User takes part only when both sides have one: userId 0 and -1 compare equal, while 0
        // and 10 do not.
        if (that.userId != -1 && this.userId != -1)
            ret &= that.userId == this.userId;
        return ret;
    }

    /**
     * Adds target, mask, flags and description to equals; enabled and the transient fields are
     * still ignored.
     */
    public boolean equalsAllFields(Object o) {
        if (equals(o)) {
            ObserverInfo that = (ObserverInfo) o;
            return Objects.equals(target, that.target) &&
                    Objects.equals(mask, that.mask) &&
                    allowChild == that.allowChild &&
                    allowTemp == that.allowTemp &&
                    showNotification == that.showNotification &&
                    callMediaScan == that.callMediaScan &&
                    Objects.equals(description, that.description);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes only fields equals always compares, so two rules equal by the -1 user wildcard
        // also share a hash.
        return Objects.hash(packageName, source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here fixes the parcel constructor's read order; a change to one needs the
        // same change to the other.
        dest.writeString(mask);
        dest.writeByte((byte) (callMediaScan ? 1 : 0));
        dest.writeByte((byte) (showNotification ? 1 : 0));
        dest.writeString(packageName);
        dest.writeInt(userId);
        dest.writeString(source);
        dest.writeString(target);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(description);
        dest.writeByte((byte) (allowChild ? 1 : 0));
        dest.writeByte((byte) (allowTemp ? 1 : 0));
    }
}
