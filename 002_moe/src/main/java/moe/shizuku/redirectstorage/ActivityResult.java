/*
 * Carries an activity's result code and its optional data intent so both can cross a Parcel.
 * writeToParcel writes the code, then a 0 or 1 presence flag, then the intent only when it exists.
 * The Parcel constructor, reached through CREATOR, reads the same fields in the same order, so the
 * writer and the reader must change together.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Result code and optional data intent returned by an activity.
 */
@SuppressLint("BanParcelableUsage")
public final class ActivityResult implements Parcelable {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(Intent data, int resultCode) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @NonNull
    @Override
    public String toString() {
        // Only RESULT_OK and RESULT_CANCELED are shown by name; any other code, say 5, prints as
        // the number itself, giving "resultCode=5".
        return "ActivityResult{"
                + "resultCode=" + (resultCode == Activity.RESULT_OK ? "RESULT_OK" :
                resultCode == Activity.RESULT_CANCELED ? "RESULT_CANCELED" :
                        String.valueOf(resultCode))
                + ", data=" + data
                + '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(resultCode);
        // The flag tells the reader whether an Intent follows, since a null data writes nothing
        // after it.
        dest.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(dest, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel source) {
            return new ActivityResult(source);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };

    public ActivityResult(Parcel source) {
        resultCode = source.readInt();
        // A flag of 0 means no intent was written, so nothing more is read and data stays null.
        data = source.readInt() == 0 ? null : android.content.Intent.CREATOR.createFromParcel(source);
    }
}
