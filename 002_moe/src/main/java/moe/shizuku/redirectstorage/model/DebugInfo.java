/*
 * Carries diagnostic state across processes as a Parcelable: a path string, whether the config
 * came from a file, a last-saved number and a list of recorded stack traces. addException turns a
 * Throwable into text so it can travel in the string list.
 */
package moe.shizuku.redirectstorage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class DebugInfo implements Parcelable {

    public String mediaPathFromNative;
    public boolean configFromFile;
    public long lastConfigSaved;
    public List<String> exceptions;

    public DebugInfo() {
        exceptions = new ArrayList<>();
    }

    /**
     * Stores the full printed stack trace, causes included, as one string per call.
     */
    public void addException(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        exceptions.add(sw.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor: string, byte, long, string list. The
     * boolean travels as byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mediaPathFromNative);
        parcel.writeByte((byte) (configFromFile ? 1 : 0));
        parcel.writeLong(lastConfigSaved);
        parcel.writeStringList(exceptions);
    }

    @Override
    public String toString() {
        return "DebugInfo{" +
                "mediaPathFromNative='" + mediaPathFromNative + '\'' +
                ", configFromFile=" + configFromFile +
                ", lastConfigSaved=" + lastConfigSaved +
                ", exceptions=" + exceptions +
                '}';
    }

    public static final Parcelable.Creator<DebugInfo> CREATOR = new Parcelable.Creator<DebugInfo>() {
        public DebugInfo createFromParcel(Parcel parcel) {
            return new DebugInfo(parcel);
        }

        public DebugInfo[] newArray(int size) {
            return new DebugInfo[size];
        }
    };

    public DebugInfo(Parcel parcel) {
        mediaPathFromNative = parcel.readString();
        // Only the byte 1 reads as true, which matches what writeToParcel writes.
        configFromFile = parcel.readByte() == 1;
        lastConfigSaved = parcel.readLong();
        exceptions = parcel.createStringArrayList();
    }
}
