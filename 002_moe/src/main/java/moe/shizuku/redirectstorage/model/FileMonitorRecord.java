/*
 * A Parcelable record of one monitored file access, holding the user, package, path and function,
 * a timestamp, and a bit set of outcome flags. The flags are separate powers of two, so several
 * can be combined in one int. count is left out of the parcel.
 */
package moe.shizuku.redirectstorage.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileMonitorRecord implements Parcelable {

    /**
     * Each constant is one bit, so SUCCESS | REDIRECTED gives 65, and flags &
     * FILE_MONITOR_REDIRECTED tests for that single outcome.
     */
    public static final int FILE_MONITOR_SUCCESS = 1;
    public static final int FILE_MONITOR_FAILED = 2;
    public static final int FILE_MONITOR_OPEN_CREATE = 4;
    public static final int FILE_MONITOR_BLOCKED = 8;
    public static final int FILE_MONITOR_ISOLATED = 16;
    public static final int FILE_MONITOR_EXISTS = 32;
    public static final int FILE_MONITOR_REDIRECTED = 64;

    public long id;
    public int user;
    public String packageName;
    public String path;
    public String func;
    public int flags;
    public long timestamp;

    /**
     * Transient and not written to the parcel, so it is 0 in any copy rebuilt from a Parcel.
     */
    public transient int count;

    public FileMonitorRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * timestamp is written before flags, unlike the field order. The Parcel constructor reads in
     * this same order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeInt(user);
        parcel.writeString(packageName);
        parcel.writeString(path);
        parcel.writeString(func);
        parcel.writeLong(timestamp);
        parcel.writeInt(flags);
    }

    @Override
    public String toString() {
        return "FileMonitorRecord{" +
                "id=" + id +
                ", user=" + user +
                ", packageName='" + packageName + '\'' +
                ", path='" + path + '\'' +
                ", func=" + func +
                ", flags=" + flags +
                ", timestamp=" + timestamp +
                '}';
    }

    public static final Parcelable.Creator<FileMonitorRecord> CREATOR = new Parcelable.Creator<FileMonitorRecord>() {
        public FileMonitorRecord createFromParcel(Parcel parcel) {
            return new FileMonitorRecord(parcel);
        }

        public FileMonitorRecord[] newArray(int size) {
            return new FileMonitorRecord[size];
        }
    };

    public FileMonitorRecord(Parcel parcel) {
        id = parcel.readLong();
        user = parcel.readInt();
        packageName = parcel.readString();
        path = parcel.readString();
        func = parcel.readString();
        timestamp = parcel.readLong();
        flags = parcel.readInt();
    }
}
