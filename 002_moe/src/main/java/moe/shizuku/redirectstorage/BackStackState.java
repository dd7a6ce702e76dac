/*
 * Holds a snapshot of a back-stack fragment transaction, flattened into arrays and lists that a
 * Parcel can carry. One constructor copies from a live FragmentTransaction, packing each op into
 * one flat int array plus parallel per-op arrays. writeToParcel and the Parcel constructor move
 * the same fields in one fixed order, and CREATOR lets the framework rebuild the object.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

@SuppressLint("BanParcelableUsage")
public final class BackStackState implements Parcelable {
    public final ArrayList<String> exitNames;
    public final ArrayList<String> fragmentTags;
    /**
     * Each op uses six ints in this order: cmd, isPrimary as 1 or 0, enterAnim, exitAnim,
     * popEnterAnim, popExitAnim. Op i starts at index 6*i, so the third op fills indexes 12 to 17.
     */
    public final int[] opCodes;
    /**
     * Has one entry per op holding the ordinal of op.oldState, while replaceStates holds the
     * op.newState ordinal at the same index.
     */
    public final int[] popTo;
    public final int[] replaceStates;
    public final ArrayList<String> sharedElementTargets;
    public final String name;
    public final int breadCrumbTitleRes;
    public final int breadCrumbShortTitleRes;
    public final CharSequence breadCrumbTitle;
    public final int breadCrumbShortTitle;
    public final CharSequence sharedElementNames;
    public final boolean animated;
    public final int transition;

    public static final Parcelable.Creator<BackStackState> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new BackStackState(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new BackStackState[size];
        }
    };

    public BackStackState(FragmentTransaction fragmentTransaction) {
        int size = fragmentTransaction.ops.size();
        this.opCodes = new int[size * 6];
        // Only transactions flagged for the back stack can be captured; any other transaction
        // throws IllegalStateException.
        if (!fragmentTransaction.addToBackStackFlag) {
            throw new IllegalStateException("Not on back stack");
        }
        this.fragmentTags = new ArrayList<>(size);
        this.popTo = new int[size];
        this.replaceStates = new int[size];
        // Each op takes six consecutive slots in opCodes.
        int pos = 0;
        for (int i = 0; i < size; i++) {
            FragmentTransactionBase.Op op = fragmentTransaction.ops.get(i);
            int isPrimaryPos = pos + 1;
            this.opCodes[pos] = op.cmd;
            androidx.fragment.app.k fragment = op.fragment;
            // An op with no fragment adds null rather than being skipped, so index i of
            // fragmentTags stays aligned with op i.
            this.fragmentTags.add(fragment != null ? fragment.嗡嗡嗡 : null);
            int[] codes = this.opCodes;
            int enterAnimPos = isPrimaryPos + 1;
            codes[isPrimaryPos] = op.isPrimary ? 1 : 0;
            int exitAnimPos = enterAnimPos + 1;
            codes[enterAnimPos] = op.enterAnim;
            int popEnterAnimPos = exitAnimPos + 1;
            codes[exitAnimPos] = op.exitAnim;
            int popExitAnimPos = popEnterAnimPos + 1;
            codes[popEnterAnimPos] = op.popEnterAnim;
            codes[popExitAnimPos] = op.popExitAnim;
            this.popTo[i] = op.oldState.ordinal();
            this.replaceStates[i] = op.newState.ordinal();
            // pos advances by exactly six per op, which fills the size * 6 array to its end.
            pos = popExitAnimPos + 1;
        }
        this.transition = fragmentTransaction.transition;
        this.name = fragmentTransaction.name;
        this.breadCrumbTitleRes = fragmentTransaction.breadCrumbTitleRes;
        this.breadCrumbShortTitleRes = fragmentTransaction.breadCrumbShortTitleRes;
        this.breadCrumbTitle = fragmentTransaction.breadCrumbTitle;
        this.breadCrumbShortTitle = fragmentTransaction.breadCrumbShortTitle;
        this.sharedElementNames = fragmentTransaction.sharedElementNames;
        // These lists are stored by reference, not copied, so later changes to the transaction's
        // lists show through here.
        this.sharedElementTargets = fragmentTransaction.sharedElementTargets;
        this.exitNames = fragmentTransaction.exitNames;
        this.animated = fragmentTransaction.animated;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in the Parcel constructor field for field.
        // Reordering or adding a field on only one side shifts every later read.
        parcel.writeIntArray(this.opCodes);
        parcel.writeStringList(this.fragmentTags);
        parcel.writeIntArray(this.popTo);
        parcel.writeIntArray(this.replaceStates);
        parcel.writeInt(this.transition);
        parcel.writeString(this.name);
        parcel.writeInt(this.breadCrumbTitleRes);
        parcel.writeInt(this.breadCrumbShortTitleRes);
        // CharSequence fields go through TextUtils so styled text is kept, and they are read back
        // with TextUtils.CHAR_SEQUENCE_CREATOR.
        TextUtils.writeToParcel(this.breadCrumbTitle, parcel, 0);
        parcel.writeInt(this.breadCrumbShortTitle);
        TextUtils.writeToParcel(this.sharedElementNames, parcel, 0);
        parcel.writeStringList(this.sharedElementTargets);
        parcel.writeStringList(this.exitNames);
        // The boolean travels as the int 1 or 0 and is read back as true for any non-zero value.
        parcel.writeInt(this.animated ? 1 : 0);
    }

    public BackStackState(Parcel parcel) {
        this.opCodes = parcel.createIntArray();
        this.fragmentTags = parcel.createStringArrayList();
        this.popTo = parcel.createIntArray();
        this.replaceStates = parcel.createIntArray();
        this.transition = parcel.readInt();
        this.name = parcel.readString();
        this.breadCrumbTitleRes = parcel.readInt();
        this.breadCrumbShortTitleRes = parcel.readInt();
        Parcelable.Creator<CharSequence> creator = TextUtils.CHAR_SEQUENCE_CREATOR;
        this.breadCrumbTitle = creator.createFromParcel(parcel);
        this.breadCrumbShortTitle = parcel.readInt();
        this.sharedElementNames = creator.createFromParcel(parcel);
        this.sharedElementTargets = parcel.createStringArrayList();
        this.exitNames = parcel.createStringArrayList();
        this.animated = parcel.readInt() != 0;
    }
}
