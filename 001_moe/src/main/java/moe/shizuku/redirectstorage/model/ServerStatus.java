package moe.shizuku.redirectstorage.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the service reports about itself: the media folder it works in.
 */
public class ServerStatus implements Parcelable {

    public final String mediaPath;

    public ServerStatus(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    protected ServerStatus(Parcel in) {
        mediaPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServerStatus> CREATOR = new Creator<ServerStatus>() {
        @Override
        public ServerStatus createFromParcel(Parcel in) {
            return new ServerStatus(in);
        }

        @Override
        public ServerStatus[] newArray(int size) {
            return new ServerStatus[size];
        }
    };
}
