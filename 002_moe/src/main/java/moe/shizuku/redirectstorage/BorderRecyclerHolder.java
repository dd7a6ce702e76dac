/*
 * Keeps a BorderRecyclerView reference for later use. The root layout passed to the constructor is
 * discarded.
 */
package moe.shizuku.redirectstorage;

import android.widget.LinearLayout;

import rikka.widget.borderview.BorderRecyclerView;

public final class BorderRecyclerHolder {
  public final BorderRecyclerView recyclerView;

  public BorderRecyclerHolder(LinearLayout rootView, BorderRecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

}
