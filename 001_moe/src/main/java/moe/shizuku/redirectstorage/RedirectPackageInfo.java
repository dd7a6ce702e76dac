/*
 * Records how one package of one user is redirected: an enabled switch, a target path and a list
 * of mounted folders, plus runtime details about the package. Identity is the pair of package name
 * and user id, shared by equals, hashCode and both match overloads. Gson stores only the
 * non-transient fields. writeToParcel sends every field, transient ones included, and the Parcel
 * constructor reads them back in the same order.
 */
package moe.shizuku.redirectstorage;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RedirectPackageInfo implements Parcelable {
    public final String packageName;
    public int userId;
    public boolean enabled;
    public String redirectTarget;
    public List<String> mountDirs;
    /**
     * Transient keeps these fields out of Gson's JSON only. They are still parcelled below.
     */
    public transient PackageInfo packageInfo;
    public transient boolean systemApp;
    public transient boolean storagePermissionGranted;
    /**
     * The manager app's per-package state (bits: 1 pinned, 2 locked, 8 and 0x10 exempt from the
     * module version check, 0x20 hidden), its shared-folder setting and the packages of its shared
     * user id; parcelled after the fields above.
     */
    public transient int state;
    public transient MountDirsConfig mountDirsConfig;
    public transient List<String> sharedPackages;

    /**
     * Shallow copy: the mountDirs and sharedPackages lists and the other objects are shared with
     * info, so changing a list through either instance shows in both.
     */
    public RedirectPackageInfo(RedirectPackageInfo info) {
        this.packageName = info.packageName;
        this.userId = info.userId;
        this.enabled = info.enabled;
        this.redirectTarget = info.redirectTarget;
        this.mountDirs = info.mountDirs;
        this.packageInfo = info.packageInfo;
        this.systemApp = info.systemApp;
        this.storagePermissionGranted = info.storagePermissionGranted;
        this.state = info.state;
        this.mountDirsConfig = info.mountDirsConfig;
        this.sharedPackages = info.sharedPackages;
    }

    /**
     * Same as the (String, int) constructor with the arguments swapped.
     */
    public RedirectPackageInfo(int userId, String packageName) {
        this(packageName, userId);
    }

    /**
     * enabled is left false and state 0. The three-argument constructors below do the same and
     * leave their other optional field null.
     */
    public RedirectPackageInfo(String packageName, int userId) {
        this.packageName = packageName;
        this.userId = userId;
        this.redirectTarget = null;
        this.mountDirs = null;
        this.packageInfo = null;
        this.systemApp = false;
        this.storagePermissionGranted = false;
    }

    public RedirectPackageInfo(String packageName, int userId, String redirectTarget) {
        this.packageName = packageName;
        this.userId = userId;
        this.redirectTarget = redirectTarget;
        this.packageInfo = null;
        this.systemApp = false;
        this.storagePermissionGranted = false;
    }

    public RedirectPackageInfo(String packageName, int userId, List<String> mountDirs) {
        this.packageName = packageName;
        this.userId = userId;
        this.mountDirs = mountDirs;
        this.redirectTarget = null;
        this.packageInfo = null;
        this.systemApp = false;
        this.storagePermissionGranted = false;
    }

    public boolean match(RedirectPackageInfo pi) {
        return match(pi.userId, pi.packageName);
    }

    public boolean match(int userId, String packageName) {
        // packageName must not be null here, or the call throws. A match needs both the same name
        // and the same user, so user 0 and user 10 of one package differ.
        return packageName.equals(this.packageName) && userId == this.userId;
    }

    @Override
    public String toString() {
        return "RedirectPackageInfo{" +
                "enabled='" + enabled + '\'' +
                ", packageName='" + packageName + '\'' +
                ", userId=" + userId +
                ", redirectTarget='" + redirectTarget + '\'' +
                ", mountDirs=" + mountDirs +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RedirectPackageInfo that = (RedirectPackageInfo) o;
        // this.packageName must not be null. A null that.packageName just gives false.
        return userId == that.userId &&
                packageName.equals(that.packageName);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares. For userId 10 the result is 31 times
        // the name's hash plus 10, wrapping on int overflow.
        int result = packageName.hashCode();
        result = 31 * result + userId;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeInt(this.userId);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.redirectTarget);
        dest.writeStringList(this.mountDirs);
        // packageInfo may be null. writeParcelable writes a null marker that readParcelable turns
        // back into null.
        dest.writeParcelable(this.packageInfo, flags);
        dest.writeByte(this.systemApp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.storagePermissionGranted ? (byte) 1 : (byte) 0);
        // The order here is the only contract with the Parcel constructor, so a new field goes at
        // the same position in both.
        dest.writeInt(this.state);
        dest.writeTypedObject(this.mountDirsConfig, flags);
        dest.writeStringList(this.sharedPackages);
    }

    protected RedirectPackageInfo(Parcel in) {
        this.packageName = in.readString();
        this.userId = in.readInt();
        this.enabled = in.readByte() != 0;
        this.redirectTarget = in.readString();
        this.mountDirs = in.createStringArrayList();
        // PackageInfo's class loader lets the framework class be found while unparcelling.
        this.packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
        this.systemApp = in.readByte() != 0;
        this.storagePermissionGranted = in.readByte() != 0;
        this.state = in.readInt();
        this.mountDirsConfig = in.readTypedObject(MountDirsConfig.CREATOR);
        this.sharedPackages = in.createStringArrayList();
    }

    public static final Creator<RedirectPackageInfo> CREATOR = new RedirectPackageInfoCreator2();
}
