/*
 * Holds a title and a list of strings and carries them across process boundaries as a Parcelable.
 * writeToParcel writes the title and then the list, and CREATOR rebuilds the object through the
 * private Parcel constructor, which reads them back in that same order.
 */
package moe.shizuku.redirectstorage.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Deprecated
@Keep
public class TitledStringList implements Parcelable {
    private String mTitle;
    private List<String> mList;

    public TitledStringList(String title) {
        mTitle = title;
        mList = new ArrayList<>();
    }

    /**
     * The given list is stored as is, not copied, so later changes the caller makes to it show up
     * in this object.
     */
    public TitledStringList(String title, List<String> list) {
        mTitle = title;
        mList = list;
    }

    /**
     * Copies the template's list into a new ArrayList, so adding to or removing from either
     * object's list leaves the other unchanged.
     */
    public TitledStringList(TitledStringList template) {
        mTitle = template.mTitle;
        mList = new ArrayList<>(template.mList);
    }

    /**
     * Reads must match the order used in writeToParcel: title first, then the string list.
     */
    private TitledStringList(Parcel parcel) {
        mTitle = parcel.readString();
        mList = parcel.createStringArrayList();
    }


    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Returns the live list, so callers can change this object's contents through it.
     */
    public List<String> getData() {
        return mList;
    }

    public void setData(List<String> list) {
        // Rejects null with a NullPointerException.
        mList = Objects.requireNonNull(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mTitle);
        parcel.writeStringList(mList);
    }

    public static final Creator<TitledStringList> CREATOR = new Creator<TitledStringList>() {
        @Override
        public TitledStringList createFromParcel(Parcel in) {
            return new TitledStringList(in);
        }

        @Override
        public TitledStringList[] newArray(int size) {
            return new TitledStringList[size];
        }
    };
}
