/*
 * Parcelable creator for RedirectPackageInfo. createFromParcel and newArray forward to public
 * helpers, which build an instance with the RedirectPackageInfo(Parcel) constructor or allocate an
 * empty array.
 */
package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

final class RedirectPackageInfoCreator2 implements Parcelable.Creator<RedirectPackageInfo> {
    @Override
    public RedirectPackageInfo createFromParcel(Parcel parcel) {
        return createRedirectPackageInfo(parcel);
    }

    @Override
    public RedirectPackageInfo[] newArray(int size) {
        return createRedirectPackageInfoArray(size);
    }

    public RedirectPackageInfo createRedirectPackageInfo(Parcel parcel) {
        return new RedirectPackageInfo(parcel);
    }

    /**
     * The array is returned with all slots null, and the unparceling code fills it.
     */
    public RedirectPackageInfo[] createRedirectPackageInfoArray(int size) {
        return new RedirectPackageInfo[size];
    }
}
