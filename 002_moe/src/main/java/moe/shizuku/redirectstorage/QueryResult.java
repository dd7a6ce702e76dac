package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer of the service's query (code 88). No caller reads its content, so none is kept.
 */
public class QueryResult implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QueryResult> CREATOR = new Creator<QueryResult>() {
        @Override
        public QueryResult createFromParcel(Parcel in) {
            return new QueryResult();
        }

        @Override
        public QueryResult[] newArray(int size) {
            return new QueryResult[size];
        }
    };
}
