/*
 * Wraps a ServerFile with per-item list state (directory, starred, selected, checked, hidden, sort
 * key, order, label, note) and moves it through Parcels. Identity comes only from the wrapped
 * file: equals, hashCode, compareTo, name, relative path and stat all delegate to it. So two items
 * with the same file but different flags are equal. BACK is a shared marker item that isBackItem
 * tests against.
 */
package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import moe.shizuku.redirectstorage.model.ParcelStructStat;
import moe.shizuku.redirectstorage.model.ServerFile;

public final class RemoteFile implements Parcelable, FileComparable {

    public final ServerFile file;
    public boolean isDir;
    public boolean isStarred;
    public boolean isSelected;
    public boolean isChecked;
    public boolean isHidden;
    /**
     * Flags and note are mutable but take no part in equality, so changing them leaves the item's
     * identity and hash unchanged.
     */
    public String note;

    public int sortKey;
    public int order;
    public final String label;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        ServerFile otherFile;
        label:
        {
            if (obj instanceof RemoteFile) {
                RemoteFile other = (RemoteFile) obj;
                if (other != null) {
                    otherFile = other.file;
                    break label;
                }
            }

            otherFile = null;
        }

        // A non-RemoteFile argument is compared as null, which does not equal a non-null file.
        return Intrinsics.areEqual(otherFile, this.file);
    }

    @NonNull
    @Override
    public final String getName() {
        return this.file.getName();
    }

    public RemoteFile(@NonNull ServerFile file, boolean isDir, boolean isStarred, boolean isSelected, boolean isChecked, boolean isHidden, int script, int order, @Nullable String label, @Nullable String note) {
        this.file = file;
        this.isDir = isDir;
        this.isStarred = isStarred;
        this.isSelected = isSelected;
        this.isChecked = isChecked;
        this.isHidden = isHidden;
        this.sortKey = script;
        this.order = order;
        this.label = label;
        this.note = note;
    }

    public RemoteFile(ServerFile file, boolean isSelected, int flags) {
        // Bit 4 of flags sets starred; bit 8 forces selected to true, and otherwise the isSelected
        // argument is kept. Directory, checked and hidden start false, and sort key and order
        // start at 0.
        this(file, false, (flags & 4) != 0, (flags & 8) != 0 ? true : isSelected, false, false, 0, 0, (String)null, (String)null);
    }

    @Override
    public final int compareTo(Object o) {
        // The argument must be a FileComparable, or the cast throws ClassCastException.
        return this.file.compareTo((FileComparable) o);
    }

    /**
     * From file alone, as equals compares only file.
     */
    @Override
    public final int hashCode() {
        return this.file.hashCode();
    }

    @NonNull
    @Override
    public final String getRelativePath() {
        return this.file.getRelativePath();
    }

    public final boolean isBackItem() {
        // Matches any item whose file equals ServerFile.BACK_ITEM, because equals compares files
        // only.
        return Intrinsics.areEqual(this, BACK);
    }

    @NonNull
    @Override
    public final ParcelStructStat getStat() {
        return this.file.getStat();
    }

    @Override
    public final void writeToParcel(Parcel dest, int arg) {
        // The write order here must match the argument order read back in CREATOR. cachedFlag is
        // not written, so it comes back null.
        dest.writeParcelable(this.file, arg);
        dest.writeByte((byte)(this.isDir ? 1 : 0));
        dest.writeByte((byte)(this.isStarred ? 1 : 0));
        dest.writeByte((byte)(this.isSelected ? 1 : 0));
        dest.writeByte((byte)(this.isChecked ? 1 : 0));
        dest.writeByte((byte)(this.isHidden ? 1 : 0));
        dest.writeInt(this.sortKey);
        dest.writeInt(this.order);
        dest.writeString(this.label);
        dest.writeString(this.note);
    }

    public static final Creator<RemoteFile> CREATOR = new Creator() {
        @Override
        public RemoteFile createFromParcel(Parcel in) {
            return new RemoteFile((ServerFile) in.readParcelable(ServerFile.class.getClassLoader()), in.readByte() != 0, in.readByte() != 0, in.readByte() != 0, in.readByte() != 0, in.readByte() != 0, in.readInt(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public RemoteFile[] newArray(int size) {
            return new RemoteFile[size];
        }
    };
    /**
     * 1010 has neither bit 4 nor bit 8 set, so BACK is not starred and keeps the passed selected
     * value of true.
     */
    public static final RemoteFile BACK = new RemoteFile(ServerFile.BACK_ITEM, true, 1010);

    @Nullable
    public Boolean cachedFlag;
}
