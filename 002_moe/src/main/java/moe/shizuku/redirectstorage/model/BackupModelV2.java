/*
 * Holds the second backup format: redirect rules, observer entries, the default target and mount
 * directories, a settings XML string and package labels, all exposed through the BaseBackupModel
 * getters. It is filled field by field through Builder or rebuilt from a Parcel. The Parcel
 * constructor reads the fields in the exact order writeToParcel writes them, so the two must
 * change together. The version is fixed at 2 and is not written to the Parcel, while serverVersion
 * is written first.
 */
package moe.shizuku.redirectstorage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.util.ArrayMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import moe.shizuku.redirectstorage.ArrayWrapper;
import moe.shizuku.redirectstorage.ObserverInfo;
import moe.shizuku.redirectstorage.RedirectPackageInfo;
import moe.shizuku.redirectstorage.SerializedKey;

@Keep
public class BackupModelV2 extends BaseBackupModel {

    public static final Creator<BackupModelV2> CREATOR = new BackupModelV2Creator();

    public static class Builder implements BaseBackupModel.Builder {

        /**
         * Each Builder owns one model: every setter writes straight into it and build returns that
         * same instance, so setters called after build still change the returned object.
         */
        private final BackupModelV2 model = new BackupModelV2();

        public Builder setServerVersion(int serverVersion) {
            model.serverVersion = serverVersion;
            return this;
        }

        public Builder setRedirectPackage(List<RedirectPackageInfo> redirectPackage) {
            model.redirectPackage = redirectPackage;
            return this;
        }

        public Builder setObserverInfo(List<ObserverInfo> observerInfo) {
            model.observerInfo = observerInfo;
            return this;
        }

        public Builder setDefaultRedirectTarget(String defaultRedirectTarget) {
            model.defaultRedirectTarget = defaultRedirectTarget;
            return this;
        }

        public Builder setDefaultMountDirectories(List<String> defaultMountDirectories) {
            model.defaultMountDirectories = defaultMountDirectories;
            return this;
        }

        public Builder setSrSettingsXml(String srSettingsXml) {
            model.srSettingsXml = srSettingsXml;
            return this;
        }

        public Builder setPackageLabels(Map<String, String> packageLabels) {
            model.packageLabels = packageLabels;
            return this;
        }

        public BackupModelV2 build() {
            return model;
        }
    }

    @SerializedKey("redirect_package")
    public List<RedirectPackageInfo> redirectPackage;
    @SerializedKey("observer_info")
    public List<ObserverInfo> observerInfo;
    @SerializedKey("default_redirect_target")
    public String defaultRedirectTarget;
    @SerializedKey("default_mount_dirs")
    public List<String> defaultMountDirectories;
    @SerializedKey("sr_settings_xml")
    public String srSettingsXml;
    @SerializedKey("package_labels")
    public Map<String, String> packageLabels;

    public final int version = 2;
    /**
     * Stays -1 unless setServerVersion or the Parcel constructor sets it.
     */
    public int serverVersion = -1;

    public BackupModelV2() {
    }

    /**
     * Field order here mirrors writeToParcel; a mismatch shifts every later read onto the wrong
     * data.
     */
    BackupModelV2(Parcel in) {
        serverVersion = in.readInt();
        // Arrays.asList gives a fixed-size list, so adding to or removing from redirectPackage or
        // observerInfo after unparcelling throws UnsupportedOperationException.
        redirectPackage = Arrays.asList(ArrayWrapper.<RedirectPackageInfo>wrap(in.createTypedArray(RedirectPackageInfo.CREATOR)).toArray(new RedirectPackageInfo[0]));
        observerInfo = Arrays.asList(ArrayWrapper.<ObserverInfo>wrap(in.createTypedArray(ObserverInfo.CREATOR)).toArray(new ObserverInfo[0]));
        defaultRedirectTarget = in.readString();
        defaultMountDirectories = in.createStringArrayList();
        srSettingsXml = in.readString();
        // readMap fills the map it is given instead of returning one, so an empty ArrayMap is
        // created first.
        packageLabels = new ArrayMap<>();
        in.readMap(packageLabels, String.class.getClassLoader());
    }

    @Override
    public List<RedirectPackageInfo> getRedirectPackage() {
        return redirectPackage;
    }

    @Override
    public List<ObserverInfo> getObserverInfo() {
        return observerInfo;
    }

    @Override
    public String getDefaultRedirectTarget() {
        return defaultRedirectTarget;
    }

    @Override
    public List<String> getDefaultMountDirectories() {
        return defaultMountDirectories;
    }

    @Override
    public String getSRSettingsXML() {
        return srSettingsXml;
    }

    public Map<String, String> getPackageLabelMap() {
        return packageLabels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both typed arrays need non-null lists, since toArray is called on them directly; the version
     * field is left out and comes back as the constant 2.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(serverVersion);
        parcel.writeTypedArray(redirectPackage.toArray(new Parcelable[0]), i);
        parcel.writeTypedArray(observerInfo.toArray(new Parcelable[0]), i);
        parcel.writeString(defaultRedirectTarget);
        parcel.writeStringList(defaultMountDirectories);
        parcel.writeString(srSettingsXml);
        parcel.writeMap(packageLabels);
    }

    @Override
    public int getVersion() {
        return version;
    }
}
