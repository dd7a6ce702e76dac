package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A named set of storage folders (entries) that packages can share. id is given by the service;
 * packages, the packages that use the template, is filled by the client and not sent.
 */
public class MountDirsTemplate implements Parcelable {

    public String id;
    public String title;
    public List<String> entries;
    public transient List<RedirectPackageInfo> packages;

    public MountDirsTemplate() {
    }

    public MountDirsTemplate(String id, String title, List<String> entries) {
        this.id = id;
        this.title = title;
        this.entries = entries;
    }

    /**
     * The copy shares the entries and packages lists with the source.
     */
    public MountDirsTemplate(MountDirsTemplate template) {
        this(template.id, template.title, template.entries);
        this.packages = template.packages;
    }

    protected MountDirsTemplate(Parcel in) {
        this(in.readString(), in.readString(), in.createStringArrayList());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeStringList(entries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MountDirsTemplate> CREATOR = new Creator<MountDirsTemplate>() {
        @Override
        public MountDirsTemplate createFromParcel(Parcel in) {
            return new MountDirsTemplate(in);
        }

        @Override
        public MountDirsTemplate[] newArray(int size) {
            return new MountDirsTemplate[size];
        }
    };
}
