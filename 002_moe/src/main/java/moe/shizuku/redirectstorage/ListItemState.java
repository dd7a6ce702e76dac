/*
 * Declares a Parcelable value, so implementations can be written into a Parcel. It exposes getters
 * for counts, sizes, scale, alpha and flags, and setPadding and setSelection are its only setters.
 */
package moe.shizuku.redirectstorage;

import android.os.Parcelable;

public interface ListItemState extends Parcelable {
  int getSpanCount();

  boolean isExpanded();

  int getPadding();

  void setPadding(int padding);

  int getScrollPosition();

  int getWidthHint();

  int getStateFlags();

  int getCount();

  float getScaleX();

  float getScaleY();

  int getColorIndex();

  float getAlpha();

  void setSelection(int selection);

  int getOffset();

  int getMaxLines();

  int getItemType();

  int getMinLines();
}
