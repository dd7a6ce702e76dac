/*
 * Parcelable record that pairs a package and a path with numeric action, user, flags, result and
 * timestamp values. writeToParcel and the Parcel constructor share one field order, and count is
 * never parcelled.
 */
package moe.shizuku.redirectstorage.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IOHistoryInfo implements Parcelable {

    public long id;
    public int action;
    public int user;
    public String packageName;

    public String path;
    public int flags;
    public int res;
    public long timestamp;

    /**
     * Transient and left out of both writeToParcel and toString, so it is zero on every instance
     * read from a parcel.
     */
    public transient int count;

    @Override
    public String toString() {
        return "IOHistoryInfo{" +
                "id=" + id +
                ", action=" + action +
                ", user=" + user +
                ", packageName='" + packageName + '\'' +
                ", path='" + path + '\'' +
                ", flags=" + flags +
                ", res=" + res +
                ", timestamp=" + timestamp +
                '}';
    }

    public IOHistoryInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.action);
        dest.writeInt(this.user);
        dest.writeString(this.packageName);
        dest.writeString(this.path);
        dest.writeInt(this.flags);
        dest.writeInt(this.res);
        dest.writeLong(this.timestamp);
    }

    /**
     * Mirrors writeToParcel step for step. Swapping any two reads would assign every later field
     * the wrong value.
     */
    protected IOHistoryInfo(Parcel in) {
        this.id = in.readLong();
        this.action = in.readInt();
        this.user = in.readInt();
        this.packageName = in.readString();
        this.path = in.readString();
        this.flags = in.readInt();
        this.res = in.readInt();
        this.timestamp = in.readLong();
    }

    public static final Creator<IOHistoryInfo> CREATOR = new Creator<IOHistoryInfo>() {
        @Override
        public IOHistoryInfo createFromParcel(Parcel source) {
            return new IOHistoryInfo(source);
        }

        @Override
        public IOHistoryInfo[] newArray(int size) {
            return new IOHistoryInfo[size];
        }
    };
}
