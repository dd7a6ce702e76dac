/*
 * Identifies one app to redirect by package name and user id, along with an optional list of mount
 * directories, and carries it through Parcels and JSON. Identity is the pair of packageName and
 * userId: match, equals and hashCode all use only those two and never mountDirs.
 */
package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RedirectPackageInfo implements Parcelable {

    public final String packageName;
    public final int userId;
    public List<String> mountDirs;

    /**
     * mountDirs starts as null; a caller assigns the list afterwards.
     */
    public RedirectPackageInfo(String packageName, int userId) {
        this.packageName = packageName;
        this.userId = userId;
        this.mountDirs = null;
    }

    public boolean match(RedirectPackageInfo redirectPackageInfo) {
        return match(redirectPackageInfo.userId, redirectPackageInfo.packageName);
    }

    /**
     * Calls equals on the given name, so the argument's packageName must be non-null; a null
     * this.packageName simply fails to match.
     */
    public boolean match(int userId, String packageName) {
        return packageName.equals(this.packageName) && userId == this.userId;
    }

    @Override
    public String toString() {
        return "RedirectPackageInfo{" +
                "packageName='" + packageName + '\'' +
                ", userId=" + userId +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RedirectPackageInfo that = (RedirectPackageInfo) o;
        return userId == that.userId &&
                packageName.equals(that.packageName);
    }

    @Override
    public int hashCode() {
        // packageName must be non-null here; for userId 10 the result is 31 *
        // packageName.hashCode() + 10.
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
        // A null mountDirs is written as null, and createStringArrayList in the Parcel constructor
        // reads it back as null.
        dest.writeStringList(this.mountDirs);
    }

    protected RedirectPackageInfo(Parcel in) {
        this.packageName = in.readString();
        this.userId = in.readInt();
        this.mountDirs = in.createStringArrayList();
    }

    public static final Creator<RedirectPackageInfo> CREATOR = new Creator<RedirectPackageInfo>() {
        @Override
        public RedirectPackageInfo createFromParcel(Parcel source) {
            return new RedirectPackageInfo(source);
        }

        @Override
        public RedirectPackageInfo[] newArray(int size) {
            return new RedirectPackageInfo[size];
        }
    };
}
