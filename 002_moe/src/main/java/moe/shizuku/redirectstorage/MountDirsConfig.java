package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * The shared-folder setting of one package: flag bit 1 says that templates apply (their ids are in
 * customDirs), bit 2 that the package's folders are shared at all.
 */
public class MountDirsConfig implements Parcelable {

    public int flags;
    public Set<String> customDirs;

    public MountDirsConfig() {
    }

    protected MountDirsConfig(Parcel in) {
        flags = in.readInt();
        String[] dirs = in.createStringArray();
        customDirs = dirs == null ? null : new HashSet<>(java.util.Arrays.asList(dirs));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flags);
        dest.writeStringArray(customDirs == null ? null : customDirs.toArray(new String[0]));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MountDirsConfig)) return false;
        MountDirsConfig that = (MountDirsConfig) o;
        return flags == that.flags && Objects.equals(customDirs, that.customDirs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(flags, customDirs);
    }

    public static final Creator<MountDirsConfig> CREATOR = new Creator<MountDirsConfig>() {
        @Override
        public MountDirsConfig createFromParcel(Parcel in) {
            return new MountDirsConfig(in);
        }

        @Override
        public MountDirsConfig[] newArray(int size) {
            return new MountDirsConfig[size];
        }
    };
}
