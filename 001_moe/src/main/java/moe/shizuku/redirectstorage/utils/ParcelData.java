package moe.shizuku.redirectstorage.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of parcelables crossing the binder: the count, then each item with its class name.
 */
public class ParcelData<T extends Parcelable> implements Parcelable {

    public static final Parcelable.ClassLoaderCreator<ParcelData> CREATOR = new ParcelCreator();

    public final List<T> items;

    public ParcelData(List<T> items) {
        this.items = items;
    }

    ParcelData(Parcel in, ClassLoader loader) {
        if (loader == null) {
            loader = ParcelData.class.getClassLoader();
        }
        int size = in.readInt();
        items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add(in.readParcelable(loader));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(items.size());
        for (T item : items) {
            dest.writeParcelable(item, flags);
        }
    }
}
