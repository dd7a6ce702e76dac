/*
 * A Parcelable holder that pairs a PackageInfo with two flags, systemApp and
 * storagePermissionGranted, so they can be sent through a Parcel. writeToParcel and the Parcel
 * constructor must read and write the fields in the same order: the PackageInfo first, then one
 * byte per flag.
 */
package moe.shizuku.redirectstorage;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class SRPackageInfo implements Parcelable {

    /**
     * Android uses CREATOR to rebuild instances, by calling the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SRPackageInfo> CREATOR = new Parcelable.Creator<SRPackageInfo>() {
        @Override
        public SRPackageInfo createFromParcel(Parcel in) {
            return new SRPackageInfo(in);
        }

        @Override
        public SRPackageInfo[] newArray(int size) {
            return new SRPackageInfo[size];
        }
    };

    public PackageInfo packageInfo;
    public boolean systemApp;
    public boolean storagePermissionGranted;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.packageInfo, flags);
        // Each boolean is stored as a single byte, 1 or 0. On reading, any value other than 0
        // gives true.
        dest.writeByte(this.systemApp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.storagePermissionGranted ? (byte) 1 : (byte) 0);
    }

    public SRPackageInfo(PackageInfo packageInfo, boolean systemApp, boolean storagePermissionGranted) {
        this.packageInfo = packageInfo;
        this.systemApp = systemApp;
        this.storagePermissionGranted = storagePermissionGranted;
    }

    protected SRPackageInfo(Parcel in) {
        // PackageInfo's own class loader is passed so that the nested Parcelable can be found when
        // it is read back.
        this.packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
        this.systemApp = in.readByte() != 0;
        this.storagePermissionGranted = in.readByte() != 0;
    }
}
