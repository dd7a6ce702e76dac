package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

/**
 * A mount of folders of one package's storage (sourcePackage) into the storage view of another
 * (targetPackage), for one user. id and flags are given by the service.
 */
public class SimpleMountInfo implements Parcelable {

    private String id;
    private int flags;
    public int userId;
    public final String sourcePackage;
    public final String targetPackage;
    public final List<String> paths;
    public String label;
    public boolean recursive;

    public SimpleMountInfo(int userId, String sourcePackage, String targetPackage, List<String> paths) {
        this.userId = userId;
        this.sourcePackage = sourcePackage;
        this.targetPackage = targetPackage;
        this.paths = paths;
    }

    protected SimpleMountInfo(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.createStringArrayList());
        id = in.readString();
        flags = in.readInt();
        label = in.readString();
        recursive = in.readInt() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * The same mount: user, both packages and the folders; id, flags and label do not count.
     */
    public boolean isSame(SimpleMountInfo other) {
        return other != null && userId == other.userId && Objects.equals(sourcePackage, other.sourcePackage)
                && Objects.equals(targetPackage, other.targetPackage) && Objects.equals(paths, other.paths);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(sourcePackage);
        dest.writeString(targetPackage);
        dest.writeStringList(paths);
        dest.writeString(id);
        dest.writeInt(this.flags);
        dest.writeString(label);
        dest.writeInt(recursive ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleMountInfo> CREATOR = new Creator<SimpleMountInfo>() {
        @Override
        public SimpleMountInfo createFromParcel(Parcel in) {
            return new SimpleMountInfo(in);
        }

        @Override
        public SimpleMountInfo[] newArray(int size) {
            return new SimpleMountInfo[size];
        }
    };
}
