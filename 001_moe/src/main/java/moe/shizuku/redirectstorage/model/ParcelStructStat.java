package moe.shizuku.redirectstorage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.system.StructStat;

/**
 * The stat fields the app shows for a file (times in seconds).
 */
public class ParcelStructStat implements Parcelable {

    public final long st_atime;
    public final long st_mtime;
    public final long st_ctime;
    public final long st_size;
    public final int st_mode;
    public final int st_uid;
    public final int st_gid;

    public ParcelStructStat(StructStat stat) {
        st_atime = stat.st_atime;
        st_mtime = stat.st_mtime;
        st_ctime = stat.st_ctime;
        st_size = stat.st_size;
        st_mode = stat.st_mode;
        st_uid = stat.st_uid;
        st_gid = stat.st_gid;
    }

    protected ParcelStructStat(Parcel in) {
        st_atime = in.readLong();
        st_mtime = in.readLong();
        st_ctime = in.readLong();
        st_size = in.readLong();
        st_mode = in.readInt();
        st_uid = in.readInt();
        st_gid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(st_atime);
        dest.writeLong(st_mtime);
        dest.writeLong(st_ctime);
        dest.writeLong(st_size);
        dest.writeInt(st_mode);
        dest.writeInt(st_uid);
        dest.writeInt(st_gid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParcelStructStat> CREATOR = new Creator<ParcelStructStat>() {
        @Override
        public ParcelStructStat createFromParcel(Parcel in) {
            return new ParcelStructStat(in);
        }

        @Override
        public ParcelStructStat[] newArray(int size) {
            return new ParcelStructStat[size];
        }
    };
}
