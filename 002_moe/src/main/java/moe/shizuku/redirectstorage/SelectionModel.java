package moe.shizuku.redirectstorage;

import androidx.core.util.Pair;

import android.os.Parcelable;
import android.view.View;

import java.util.Collection;

/**
 * Parcelable selection state exposing the selected values, ranges as pairs of Longs, the typed
 * selection and whether it is complete. It also exposes the view and text used to present it.
 */
public interface SelectionModel<S> extends Parcelable {
  int getSelectionCount();
  Collection<Pair<Long, Long>> getSelectedRanges();
  Collection<Long> getSelectedValues();
  S getSelection();
  boolean isSelectionComplete();

  void clearSelection();

  View getView();
  String getHint();
  String getSelectionLabel();
  String getAccessibilityDescription();
}
