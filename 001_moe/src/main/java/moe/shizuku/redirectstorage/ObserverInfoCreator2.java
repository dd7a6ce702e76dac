/*
 * Parcelable creator for ObserverInfo. createFromParcel and newArray only forward to public
 * helpers, which call the ObserverInfo(Parcel) constructor or allocate an array.
 */
package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

final class ObserverInfoCreator2 implements Parcelable.Creator<ObserverInfo> {
    @Override
    public ObserverInfo createFromParcel(Parcel parcel) {
        return createObserverInfo(parcel);
    }

    @Override
    public ObserverInfo[] newArray(int size) {
        return createObserverInfoArray(size);
    }

    public ObserverInfo createObserverInfo(Parcel parcel) {
        return new ObserverInfo(parcel);
    }

    /**
     * Every slot of the returned array starts out null, and the caller fills it.
     */
    public ObserverInfo[] createObserverInfoArray(int size) {
        return new ObserverInfo[size];
    }
}
