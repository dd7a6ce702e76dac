/*
 * Version 4 backup payload: a redirect package list, observers, simple mounts, a default redirect
 * target, mount directory templates, a settings XML string and a package-to-label map. Its fields
 * are exposed through BackupFile's getters and serialized under SerializedKey names. It also
 * crosses processes as a Parcelable, with writeToParcel and the private Parcel constructor sharing
 * one field order. BackupModelV4Builder fills a single instance through chained setters, and build
 * hands back that same instance, so setters called after build still change it.
 */
package moe.shizuku.redirectstorage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import androidx.annotation.Keep;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import moe.shizuku.redirectstorage.Deferred;
import moe.shizuku.redirectstorage.MountDirsTemplate;
import moe.shizuku.redirectstorage.ObserverInfo;
import moe.shizuku.redirectstorage.RedirectPackageInfo;
import moe.shizuku.redirectstorage.SerializedKey;
import moe.shizuku.redirectstorage.SimpleMountInfo;

@Keep
public class BackupModelV4 extends BackupFile {

    @SerializedKey(value = "redirect_package")
    public List<RedirectPackageInfo> redirectPackage;
    @SerializedKey(value = "observer_info")
    public List<ObserverInfo> observers;
    @SerializedKey(value = "simple_mount")
    public List<SimpleMountInfo> simpleMounts;
    @SerializedKey(value = "default_redirect_target")
    public String defaultRedirectTarget;
    @SerializedKey(value = "mount_dirs_templates")
    public List<MountDirsTemplate> mountDirectoriesTemplates;
    @SerializedKey(value = "sr_settings_xml")
    public String srSettingsXml;
    @SerializedKey(value = "package_labels")
    public Map<String, String> packageLabels;

    /**
     * Fixed at 4 and returned through getVersion.
     */
    public final int version = 4;
    /**
     * Holds -1 until setServerVersion or a parcel read supplies a value.
     */
    public int serverVersion = -1;

    public BackupModelV4() {
    }

    /**
     * Reads in the order writeToParcel writes: server version, redirect packages, observers,
     * default target, templates, settings XML, then labels. Arrays.asList gives fixed-size lists,
     * so add or remove on these lists after unparcelling throws UnsupportedOperationException.
     */
    private BackupModelV4(Parcel in) {
        this.serverVersion = in.readInt();
        // a missing array falls back to an empty one
        this.redirectPackage = Arrays.asList(Deferred.ofValue(in.createTypedArray(RedirectPackageInfo.CREATOR))
                .orElse(new RedirectPackageInfo[0]));
        this.observers = Arrays.asList(Deferred.ofValue(in.createTypedArray(ObserverInfo.CREATOR))
                .orElse(new ObserverInfo[0]));
        this.defaultRedirectTarget = in.readString();
        this.mountDirectoriesTemplates = Arrays.asList(Deferred.ofValue(in.createTypedArray(MountDirsTemplate.CREATOR))
                .orElse(new MountDirsTemplate[0]));
        this.srSettingsXml = in.readString();
        // Labels are read into an ArrayMap, using String's class loader for the values.
        this.packageLabels = new ArrayMap<>();
        in.readMap(this.packageLabels, String.class.getClassLoader());
    }

    @Override
    public List<RedirectPackageInfo> getRedirectPackage() {
        return redirectPackage;
    }

    @Override
    public List<ObserverInfo> getObservers() {
        return observers;
    }

    @Override
    public List<SimpleMountInfo> getSimpleMounts() {
        return simpleMounts;
    }

    @Override
    public String getDefaultRedirectTarget() {
        return defaultRedirectTarget;
    }

    @Override
    public List<MountDirsTemplate> getMountDirsTemplates() {
        return mountDirectoriesTemplates;
    }

    @Override
    public String getSRSettingsXML() {
        return srSettingsXml;
    }

    @Override
    public Map<String, String> getPackageLabelMap() {
        return packageLabels;
    }

    /**
     * Each list field is turned into an array and written as a typed array. Each list must be
     * non-null here, because toArray is called on it directly.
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
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getVersion() {
        return version;
    }

    public static final Creator<BackupModelV4> CREATOR = new Creator<BackupModelV4>() {
        @Override
        public BackupModelV4 createFromParcel(Parcel source) {
            return new BackupModelV4(source);
        }

        @Override
        public BackupModelV4[] newArray(int size) {
            return new BackupModelV4[size];
        }
    };

    public static class BackupModelV4Builder {
        /**
         * One model per builder. build returns this same object each time rather than a copy.
         */
        private final BackupModelV4 model = new BackupModelV4();

        public BackupModelV4Builder setServerVersion(int serverVersion) {
            model.serverVersion = serverVersion;
            return this;
        }

        public BackupModelV4Builder setRedirectPackage(List<RedirectPackageInfo> redirectPackage) {
            model.redirectPackage = redirectPackage;
            return this;
        }

        public BackupModelV4Builder setObservers(List<ObserverInfo> observers) {
            model.observers = observers;
            return this;
        }

        public BackupModelV4Builder setSimpleMounts(List<SimpleMountInfo> simpleMounts) {
            model.simpleMounts = simpleMounts;
            return this;
        }

        public BackupModelV4Builder setDefaultRedirectTarget(String defaultRedirectTarget) {
            model.defaultRedirectTarget = defaultRedirectTarget;
            return this;
        }

        public BackupModelV4Builder setMountDirsTemplates(List<MountDirsTemplate> mountDirsTemplates) {
            model.mountDirectoriesTemplates = mountDirsTemplates;
            return this;
        }

        public BackupModelV4Builder setSrSettingsXml(String srSettingsXml) {
            model.srSettingsXml = srSettingsXml;
            return this;
        }

        public BackupModelV4Builder setPackageLabels(Map<String, String> packageLabels) {
            model.packageLabels = packageLabels;
            return this;
        }

        public BackupModelV4 build() {
            return model;
        }
    }
}
