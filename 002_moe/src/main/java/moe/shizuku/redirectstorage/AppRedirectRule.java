/*
 * Holds a package name, user id and path, and can cross process boundaries as an Android
 * Parcelable. Equality and hashing use only the package name and user id, so two rules that differ
 * only in path are equal. The path is exposed through getSharedUserId. The parcel layout is
 * string, int, string, and both writeToParcel and CREATOR depend on that order.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Intrinsics;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class AppRedirectRule implements AppInfoSource, Parcelable {
    public final String packageName;
    public final int userId;
    public final String path;

    public AppRedirectRule(String packageName, int userId, String path) {
        this.packageName = packageName;
        this.userId = userId;
        this.path = path;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality accepts any AppInfoSource, not just AppRedirectRule, and ignores path.
        if (!(o instanceof AppInfoSource))
            return false;
        AppInfoSource that = (AppInfoSource) o;
        return Intrinsics.areEqual(that.getPackageName(), packageName) && that.getUserId() == userId;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(packageName, userId);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, or the fields are read
        // back into the wrong slots.
        dest.writeString(packageName);
        dest.writeInt(userId);
        dest.writeString(path);
    }

    @Override
    public final String getPackageName() {
        return packageName;
    }

    @Override
    public final String getSharedUserId() {
        // Returns the path field.
        return path;
    }

    @Override
    public final int getUserId() {
        return userId;
    }

    public static final Parcelable.Creator<AppRedirectRule> CREATOR =
            new Parcelable.Creator<AppRedirectRule>() {

                @Override
                public final AppRedirectRule createFromParcel(Parcel source) {
                    return new AppRedirectRule(source.readString(), source.readInt(), source.readString());
                }

                @Override
                public final AppRedirectRule[] newArray(int size) {
                    return new AppRedirectRule[size];
                }
            };
}
