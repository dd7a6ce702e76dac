/*
 * Carries one recorded file action (user, package, path, flags, result and time) across a Parcel,
 * with a debug toString. writeToParcel and the Parcel constructor must keep the same field order,
 * since a parcel stores no field names.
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
     * Neither written to nor read from the parcel, so a copy rebuilt from a parcel always has
     * count 0.
     */
    public transient int count;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parameter named flags shadows the field, so this.flags is needed to write the field
        // and not the parcelling flags.
        dest.writeLong(this.id);
        dest.writeInt(this.action);

        dest.writeInt(this.user);
        dest.writeString(this.packageName);
        dest.writeString(this.path);
        dest.writeInt(this.flags);
        dest.writeInt(this.res);
        dest.writeLong(this.timestamp);
    }

    public IOHistoryInfo() {
    }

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

    public static final Parcelable.Creator<IOHistoryInfo> CREATOR = new Parcelable.Creator<IOHistoryInfo>() {
        @Override
        public IOHistoryInfo createFromParcel(Parcel source) {
            // Android rebuilds instances from a parcel through CREATOR, which hands off to the
            // protected constructor.
            return new IOHistoryInfo(source);
        }

        @Override
        public IOHistoryInfo[] newArray(int size) {
            return new IOHistoryInfo[size];
        }
    };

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
}
