/*
 * Serves as the Parcelable creator that rebuilds ParcelData objects from a Parcel, with both
 * createFromParcel overloads forwarding to createData and newArray forwarding to newDataArray.
 */
package moe.shizuku.redirectstorage.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.ClassLoaderCreator{

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createData(parcel);
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader loader) {
        return createData(parcel, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return newDataArray(size);
    }

    public ParcelData createData(Parcel parcel) {
        // With no class loader supplied, ParcelData gets null in its place.
        return new ParcelData<>(parcel, null);
    }

    public ParcelData createData(Parcel parcel, ClassLoader loader) {
        return new ParcelData<>(parcel, loader);
    }

    /**
     * Array slots start out null.
     */
    public ParcelData[] newDataArray(int size) {
        return new ParcelData[size];
    }
}
