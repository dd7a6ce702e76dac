package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A mount being edited: the folders (paths) of the source app that the target app sees, for one
 * user. changed marks an edit since it was made.
 */
public final class MountTarget implements Parcelable {

    public int userId;
    public String sourcePackage;
    public String targetPackage;
    public final ArrayList<String> paths;
    public boolean changed;

    public MountTarget() {
        paths = new ArrayList<>();
    }

    public MountTarget(Parcel in) {
        userId = in.readInt();
        sourcePackage = in.readString();
        targetPackage = in.readString();
        paths = in.createStringArrayList();
        changed = in.readByte() != 0;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSourcePackage() {
        return sourcePackage;
    }

    public void setSourcePackage(String sourcePackage) {
        this.sourcePackage = sourcePackage;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    /** Replaces the folders by those of the given list. */
    public void setPaths(ArrayList<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
    }

    public boolean getChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(sourcePackage);
        dest.writeString(targetPackage);
        dest.writeStringList(paths);
        dest.writeByte(changed ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MountTarget> CREATOR = new Creator<MountTarget>() {
        @Override
        public MountTarget createFromParcel(Parcel in) {
            return new MountTarget(in);
        }

        @Override
        public MountTarget[] newArray(int size) {
            return new MountTarget[size];
        }
    };
}
