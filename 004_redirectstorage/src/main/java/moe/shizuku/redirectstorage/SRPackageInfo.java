/*
 * Carries a PackageInfo and two flags, system app and storage permission granted, across Binder as
 * a Parcelable. writeToParcel writes the package info first and then each flag as one byte, and
 * the Parcel constructor must read them back in the same order. CREATOR is what Android uses to
 * rebuild instances and arrays on the receiving side.
 */
package moe.shizuku.redirectstorage;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class SRPackageInfo implements Parcelable {

    public SRPackageInfo(PackageInfo packageInfo, boolean systemApp, boolean storagePermissionGranted) {
        this.packageInfo = packageInfo;
        this.systemApp = systemApp;
        this.storagePermissionGranted = storagePermissionGranted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.packageInfo, flags);
        // Flags travel as one byte each, 1 for true and 0 for false. Reading treats any nonzero
        // byte as true.
        dest.writeByte(this.systemApp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.storagePermissionGranted ? (byte) 1 : (byte) 0);
    }

    protected SRPackageInfo(Parcel in) {
        // The framework class loader is used because PackageInfo is a platform class.
        this.packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
        this.systemApp = in.readByte() != 0;
        this.storagePermissionGranted = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SRPackageInfo> CREATOR = new Parcelable.Creator<SRPackageInfo>() {
        @Override
        public SRPackageInfo createFromParcel(Parcel source) {
            return new SRPackageInfo(source);
        }

        @Override
        public SRPackageInfo[] newArray(int size) {
            return new SRPackageInfo[size];
        }
    };

    public PackageInfo packageInfo;
    public boolean systemApp;
    public boolean storagePermissionGranted;
}
