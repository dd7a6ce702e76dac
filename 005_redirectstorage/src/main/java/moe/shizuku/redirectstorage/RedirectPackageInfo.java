/*
 * Records one package's redirect setup for a given user: whether it is on, the redirect target and
 * the mounted directories. Identity is the pair of package name and userId, used by match, equals
 * and hashCode alike. It crosses processes as a Parcelable, and unlike ObserverInfo it writes its
 * transient fields into the parcel too.
 */
package moe.shizuku.redirectstorage;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RedirectPackageInfo implements Parcelable {

    public static final Creator<RedirectPackageInfo> CREATOR = new RedirectPackageInfoCreator();

    public final String packageName;
    public int userId;
    public boolean enabled;
    public String redirectTarget;
    public List<String> mountDirs;
    public transient PackageInfo packageInfo;

    public transient boolean systemApp;
    public transient boolean storagePermissionGranted;

    /**
     * Copies references, so the copy and the source share the same mountDirs list and PackageInfo
     * object.
     */
    public RedirectPackageInfo(RedirectPackageInfo from) {
        packageName = from.packageName;
        userId = from.userId;
        enabled = from.enabled;
        redirectTarget = from.redirectTarget;
        mountDirs = from.mountDirs;
        packageInfo = from.packageInfo;
        systemApp = from.systemApp;
        storagePermissionGranted = from.storagePermissionGranted;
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

    /**
     * enabled starts false here and in the other non-copy constructors.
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

    /**
     * mountDirs is not assigned, so it keeps the field default null.
     */
    public RedirectPackageInfo(String packageName, int userId, String redirectTarget) {
        this.packageName = packageName;
        this.userId = userId;
        this.redirectTarget = redirectTarget;
        this.packageInfo = null;
        this.systemApp = false;
        this.storagePermissionGranted = false;
    }

    public boolean match(RedirectPackageInfo pkg) {
        // Passes userId first to match the (uid, pkg) parameter order below.
        return match(pkg.userId, pkg.packageName);
    }

    public boolean match(int uid, String pkg) {
        // A null pkg throws NullPointerException; a null packageName on this object just gives
        // false.
        return pkg.equals(packageName) && uid == userId;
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
        // packageName is assumed non-null; a null one here throws instead of returning false.
        return userId == that.userId &&
                packageName.equals(that.packageName);
    }

    @Override
    public int hashCode() {
        // Example: package "a" (hash 97) and userId 10 give 31 * 97 + 10 = 3017.
        return 31 * packageName.hashCode() + userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(userId);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(redirectTarget);
        // The transient keyword does not stop Parcel writes, so packageInfo, systemApp and
        // storagePermissionGranted are sent as well.
        dest.writeStringList(mountDirs);
        dest.writeParcelable(packageInfo, flags);
        dest.writeByte((byte) (systemApp ? 1 : 0));
        dest.writeByte((byte) (storagePermissionGranted ? 1 : 0));
    }

    protected RedirectPackageInfo(Parcel in) {
        packageName = in.readString();
        userId = in.readInt();
        enabled = in.readByte() != 0;
        redirectTarget = in.readString();
        // Reads mirror writeToParcel's order; createStringArrayList gives null for a list written
        // as null.
        mountDirs = in.createStringArrayList();
        // PackageInfo's class loader is passed because the nested Parcelable's class must be
        // resolved while reading.
        packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
        systemApp = in.readByte() != 0;
        storagePermissionGranted = in.readByte() != 0;
    }
}
