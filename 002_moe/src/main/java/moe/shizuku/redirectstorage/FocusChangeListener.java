/*
 * Re-checks the owning delegate's end icon on each focus change of the watched view. The view and
 * focus direction are ignored; the delegate alone decides visibility.
 */
package moe.shizuku.redirectstorage;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {

  public final ClearTextEndIconDelegate owner;

  public FocusChangeListener(ClearTextEndIconDelegate owner) {
    this.owner = owner;
  }

  @Override
  public final void onFocusChange(View other, boolean newFocus) {
    ClearTextEndIconDelegate this_ = owner;
    this_.animateEndIcon(this_.shouldShowEndIcon());
  }
}
