/*
 * Holds one backup's content: the data lists, the default target, the settings XML and the package
 * label map, read through BackupData's getters. A backup is built by assigning the public fields
 * directly, and the object moves between processes as a Parcel. writeToParcel and the private
 * Parcel constructor use one fixed field order. version is a constant 6 and is never put in the
 * Parcel, so every instance reports 6 whatever it was built from.
 */
package moe.shizuku.redirectstorage.component.restore.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import moe.shizuku.redirectstorage.BackupData;
import moe.shizuku.redirectstorage.MountDirsTemplate;
import moe.shizuku.redirectstorage.ObserverInfo;
import moe.shizuku.redirectstorage.RedirectPackageInfo;
import moe.shizuku.redirectstorage.SimpleMountInfo;
import moe.shizuku.redirectstorage.d80;
import moe.shizuku.redirectstorage.sw0;

@d80
public class BackupModel extends BackupData {

    /**
     * Instances are rebuilt through the private Parcel constructor, and newArray only sizes an
     * empty array.
     */
    public static final Parcelable.Creator<BackupModel> CREATOR = new Parcelable.Creator<BackupModel>() {
        @Override
        public BackupModel createFromParcel(Parcel in) {
            return new BackupModel(in);
        }

        @Override
        public BackupModel[] newArray(int size) {
            return new BackupModel[size];
        }
    };

    public final int version = 6;

    /**
     * Stays -1 until a caller assigns the server's version, and the Parcel keeps whichever value
     * is set.
     */
    public int serverVersion = -1;

    @sw0("redirect_package")
    public List<RedirectPackageInfo> redirectPackage;

    @sw0("observer_info")
    public List<ObserverInfo> observers;

    @sw0("simple_mount")
    public List<SimpleMountInfo> simpleMounts;

    @sw0("default_redirect_target")
    public String defaultRedirectTarget;

    @sw0("mount_dirs_templates")
    public List<MountDirsTemplate> mountDirectoriesTemplates;

    @sw0("sr_settings_xml")
    public String srSettingsXml;
    @sw0("package_labels")
    public Map<String, String> packageLabels;

    @Override
    public String getDefaultRedirectTarget() {
        return defaultRedirectTarget;
    }

    @Override
    public List<MountDirsTemplate> getMountDirsTemplates() {
        return mountDirectoriesTemplates;
    }

    @Override
    public List<ObserverInfo> getObservers() {
        return observers;
    }

    @Override
    public Map<String, String> getPackageLabelMap() {
        return packageLabels;
    }

    @Override
    public List<RedirectPackageInfo> getRedirectPackage() {
        return redirectPackage;
    }

    @Override
    public String getSRSettingsXML() {
        return srSettingsXml;
    }

    @Override
    public List<SimpleMountInfo> getSimpleMounts() {
        return simpleMounts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor field for field. simpleMounts is written last
     * and stays null after a round trip only when it was null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serverVersion);
        dest.writeTypedArray(redirectPackage.toArray(new Parcelable[0]), flags);
        dest.writeTypedArray(observers.toArray(new Parcelable[0]), flags);
        dest.writeString(defaultRedirectTarget);
        dest.writeTypedArray(mountDirectoriesTemplates.toArray(new Parcelable[0]), flags);
        dest.writeString(srSettingsXml);
        dest.writeMap(packageLabels);
        dest.writeTypedList(simpleMounts);
    }

    @Override
    public int getVersion() {
        return version;
    }

    /**
     * Leaves all list, map and string fields null, so the caller must fill the public fields
     * before the object is written.
     */
    public BackupModel() {

    }

    private BackupModel(Parcel in) {
        serverVersion = in.readInt();
        // A missing typed array becomes an empty list, so these three lists are never null after
        // reading. Arrays.asList makes them fixed-size, so add or remove on them throws
        // UnsupportedOperationException.
        redirectPackage = Arrays.asList(Optional.ofNullable((RedirectPackageInfo[]) in.createTypedArray(RedirectPackageInfo.CREATOR)).orElse(new RedirectPackageInfo[0]));
        observers = Arrays.asList(Optional.ofNullable((ObserverInfo[]) in.createTypedArray(ObserverInfo.CREATOR)).orElse(new ObserverInfo[0]));
        defaultRedirectTarget = in.readString();
        mountDirectoriesTemplates = Arrays.asList(Optional.ofNullable((MountDirsTemplate[]) in.createTypedArray(MountDirsTemplate.CREATOR)).orElse(new MountDirsTemplate[0]));
        srSettingsXml = in.readString();
        // A fresh ArrayMap is filled in place, so packageLabels is non-null after reading even
        // when the written map was null or empty.
        packageLabels = new ArrayMap<>();
        in.readMap(packageLabels, String.class.getClassLoader());
        // Unlike the three lists above, this uses a list reader, which yields a growable
        // ArrayList, or null when null was written.
        simpleMounts = in.createTypedArrayList(SimpleMountInfo.CREATOR);
    }
}
