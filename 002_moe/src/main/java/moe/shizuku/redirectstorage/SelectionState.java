/*
 * Parcelable list of strings with a selected index, written to and read from a Parcel as the index
 * followed by the list.
 */
package moe.shizuku.redirectstorage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class SelectionState implements Parcelable {
  public final List<String> items;
  public int selectedIndex;

  public static final Parcelable.Creator<SelectionState> CREATOR = new Parcelable.Creator<SelectionState>() {
    @Override
    public SelectionState createFromParcel(Parcel in) {
      return new SelectionState(in);
    }

    @Override
    public SelectionState[] newArray(int size) {
      return new SelectionState[size];
    }
  };

  public SelectionState(List<String> items) {
    selectedIndex = -1;
    // Null or empty lists are rejected, so a new state always has item 0 to select, and the index
    // starts at 0.
    if (items == null || items.isEmpty()) {
      throw new IllegalArgumentException("Items shouldn't be null empty.");
    }
    this.items = items;
    this.selectedIndex = 0;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(this.selectedIndex);
    parcel.writeStringList(this.items);
  }

  /**
   * Reads in the same order as the write, index then items; this path does not check again that
   * the list is non-empty.
   */
  public SelectionState(Parcel parcel) {
    selectedIndex = parcel.readInt();
    items = parcel.createStringArrayList();
  }
}
