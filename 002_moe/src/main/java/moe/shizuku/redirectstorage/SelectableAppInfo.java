/*
 * Parcelable list entry wrapping an app entry with a selected flag, a selectable flag and a
 * summary, and exposing the entry's package name, shared user id and user id through
 * AppInfoSource. Equality is by package name and user id against any AppInfoSource, while hashing
 * delegates to the wrapped entry.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Intrinsics;
import android.os.Parcel;
import android.os.Parcelable;

public final class SelectableAppInfo implements Parcelable, AppInfoSource {

    public final AppEntry appInfo;

    public boolean selected;

    public final boolean selectable;

    public CharSequence summary;

    public SelectableAppInfo(AppEntry appInfo, boolean selected, boolean selectable, CharSequence summary) {
        this.appInfo = appInfo;
        this.selected = selected;
        this.selectable = selectable;
        this.summary = summary;
    }

    @Override
    public final boolean equals(Object other) {
        // Accepts any AppInfoSource, so an instance can equal a different implementation that has
        // the same package and user, such as package a.b with user 0 on both sides.
        if (!(other instanceof AppInfoSource)) {
            return false;
        }
        AppInfoSource info = (AppInfoSource) other;

        return Intrinsics.areEqual(info.getPackageName(), this.appInfo.packageName) && info.getUserId() == this.appInfo.userId;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.appInfo, flags);
        out.writeByte(this.selected ? (byte) 1 : (byte) 0);
        out.writeByte(this.selectable ? (byte) 1 : (byte) 0);
        // The summary is written as a plain string, so any text styling is lost; a null summary is
        // written as null.
        out.writeString(this.summary != null ? this.summary.toString() : null);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final int hashCode() {
        return this.appInfo.hashCode();
    }

    @Override
    public final String toString() {
        return "SelectableSimpleAppInfo(appInfo=" + this.appInfo + ", selected=" + this.selected + ", selectable=" + this.selectable + ", summary=" + this.summary + ")";
    }

    @Override
    public final String getPackageName() {
        return this.appInfo.packageName;
    }

    @Override
    public final String getSharedUserId() {
        return this.appInfo.sharedUserId;
    }

    @Override
    public final int getUserId() {
        return this.appInfo.userId;
    }
}
