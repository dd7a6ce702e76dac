/*
 * Holds one installed app for one user: its ApplicationInfo, display label, shared user id,
 * package name and user id, exposed through AppInfoSource. Equality and hashing use only package
 * name and user id, so entries for the same package and user match even when their labels differ.
 * Ordering goes through the static COMPARATOR, which gives a LabelComparator an accessor that
 * reads user id, label and package name from each entry. Parceling writes and reads the five
 * fields in one fixed order, and the label travels as a plain String, so any styling spans on it
 * are lost.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Intrinsics;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public final class AppEntry implements Parcelable, Comparable, moe.shizuku.redirectstorage.AppInfoSource {
    public final ApplicationInfo applicationInfo;
    public final CharSequence label;
    public final String sharedUserId;
    public final String packageName;
    public final int userId;
    @Override
    public final int getUserId() {
        return userId;
    }
    @Override
    public final String getSharedUserId() {
        return sharedUserId;
    }
    @Override
    public final String getPackageName() {
        return packageName;
    }
    /**
     * Adapts LabelComparator to the raw Comparator interface by casting both arguments to
     * AppEntry; passing any other type throws ClassCastException.
     */
    public static final class AppEntryComparator implements Comparator {
        public final LabelComparator sorter;
        @Override
        public final int compare(Object o1, Object o2) {
            return sorter.compare((AppEntry) o1, (AppEntry) o2);
        }
        public AppEntryComparator() {
            super();
            sorter = new LabelComparator(new AppEntryKeyExtractor());
        }
        public static final class AppEntryKeyExtractor implements LabelComparator.Accessor {
            @Override
            public final int getUserId(Object obj) {
                return ((AppEntry) obj).userId;
            }
            @Override
            public final CharSequence getLabel(Object obj) {
                return ((AppEntry) obj).label;
            }
            @Override
            public final String getPackageName(Object obj) {
                return ((AppEntry) obj).packageName;
            }
        }
    }
    @Override
    public final int compareTo(Object o) {
        // Delegates to the shared COMPARATOR, so natural ordering and explicit sorting always
        // agree; o must be an AppEntry or the cast throws.
        return COMPARATOR.compare(this, (AppEntry) o);
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            return new AppEntry(source);
        }
        @Override
        public final Object[] newArray(int size) {
            return new AppEntry[size];
        }
    };
    public final String getName() {
        // Groups apps that share a user id under one key: sharedUserId "abc" gives "shared-abc",
        // while a null sharedUserId falls back to the package name itself.
        return sharedUserId != null ? "shared-" + sharedUserId : packageName;
    }
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof AppEntry) {
            AppEntry that = (AppEntry) obj;
            if (Intrinsics.areEqual(packageName, that.packageName) && userId == that.userId) {
                return true;
            }
        }
        return false;
    }
    @Override
    public final int hashCode() {
        // Mirrors equals by hashing only packageName and userId, for example userId 10 adds 10 to
        // 31 times the name's hash; a null name counts as 0.
        int hash = (packageName != null ? packageName.hashCode() : 0) * 31;
        return hash + userId;
    }
    @Override
    public final int describeContents() {
        return 0;
    }
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; reordering either side
        // shifts every later read onto the wrong field.
        dest.writeParcelable(applicationInfo, flags);
        CharSequence label = this.label;
        dest.writeString(label != null ? label.toString() : null);
        dest.writeString(sharedUserId);
        dest.writeString(packageName);
        dest.writeInt(userId);
    }
    public AppEntry(String packageName, int userId, ApplicationInfo applicationInfo, CharSequence label, String sharedUserId) {
        super();
        this.applicationInfo = applicationInfo;
        this.label = label;
        this.sharedUserId = sharedUserId;
        this.packageName = packageName;
        this.userId = userId;
    }
    public AppEntry(Parcel parcel) {
        // Reads in the same order writeToParcel writes; the label comes back as a String rather
        // than the original CharSequence.
        applicationInfo = parcel.readParcelable(ApplicationInfo.class.getClassLoader());
        label = parcel.readString();
        sharedUserId = parcel.readString();
        packageName = parcel.readString();
        userId = parcel.readInt();
    }
    /**
     * Shared comparator instance used by compareTo and available to callers that sort lists of
     * entries.
     */
    public static final AppEntryComparator COMPARATOR = new AppEntryComparator();
}
