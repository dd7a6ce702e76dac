/*
 * For the IME next action, hides the soft keyboard of the view's window and consumes the event.
 * Any other action returns false, so normal handling continues. A missing InputMethodManager only
 * skips the hiding.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class HideKeyboardOnDoneListener implements TextView.OnEditorActionListener {
  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
    if (EditorInfo.IME_ACTION_NEXT == actionId) {
      InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      }
      return true;
    }
    return false;
  }
}
