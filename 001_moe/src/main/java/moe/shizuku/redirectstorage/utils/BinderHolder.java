package moe.shizuku.redirectstorage.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries the service's binder in an Intent extra.
 */
public class BinderHolder implements Parcelable {

    public final IBinder binder;

    private BinderHolder(IBinder binder) {
        this.binder = binder;
    }

    public static BinderHolder create(IBinder binder) {
        return new BinderHolder(binder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }

    public static final Creator<BinderHolder> CREATOR = new Creator<BinderHolder>() {
        @Override
        public BinderHolder createFromParcel(Parcel in) {
            return new BinderHolder(in.readStrongBinder());
        }

        @Override
        public BinderHolder[] newArray(int size) {
            return new BinderHolder[size];
        }
    };
}
