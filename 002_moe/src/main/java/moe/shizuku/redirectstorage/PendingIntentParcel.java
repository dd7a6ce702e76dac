/*
 * Parcelable holder for an IntentSender, a fill-in Intent, flags and a flags mask. writeToParcel
 * and the Parcel constructor use the same order, and CREATOR rebuilds instances from a parcel.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint({"BanParcelableUsage"})
public final class PendingIntentParcel implements Parcelable {

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order is sender, intent, flags, flagsMask; the Parcel constructor must read in exactly
        // this order.
        out.writeParcelable(this.sender, flags);
        out.writeParcelable(this.intent, flags);
        out.writeInt(this.flags);
        out.writeInt(this.flagsMask);
    }

    @Override
    public int describeContents() {
        // 0 declares no file descriptors among the written contents.
        return 0;
    }

    public final IntentSender sender;

    public final Intent intent;

    public final int flags;

    public final int flagsMask;

    public PendingIntentParcel(IntentSender sender, Intent intent, int flags, int flagsMask) {
        this.sender = sender;
        this.intent = intent;
        this.flags = flags;
        this.flagsMask = flagsMask;
    }

    public PendingIntentParcel(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads happen in the order writeToParcel
        // wrote them.
        this((IntentSender) parcel.readParcelable(IntentSender.class.getClassLoader()), (Intent) parcel.readParcelable(Intent.class.getClassLoader()), parcel.readInt(), parcel.readInt());
    }

    // Android uses CREATOR to rebuild instances from a parcel and to size arrays of them.
    public static final Creator<PendingIntentParcel> CREATOR = new Creator<PendingIntentParcel>() {
        @Override
        public PendingIntentParcel createFromParcel(Parcel parcel) {
            return new PendingIntentParcel(parcel);
        }

        @Override
        public PendingIntentParcel[] newArray(int size) {
            return new PendingIntentParcel[size];
        }
    };
}
