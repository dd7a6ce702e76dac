/*
 * Forwards each window-insets dispatch to a static ActionBarContextView helper with the stored
 * action bar view, then returns the same insets object so the dispatch continues.
 */
package moe.shizuku.redirectstorage;

import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.widget.ActionBarContextView;

public final class ActionBarInsetsListener implements View.OnApplyWindowInsetsListener {
  public final ActionBarContextView actionBarView;

  public ActionBarInsetsListener(ActionBarContextView actionBarView) {
    this.actionBarView = actionBarView;
  }

  @Override
  public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
    ActionBarContextView.没收星星月亮小熊抱枕(actionBarView, insets);
    return insets;
  }
}
