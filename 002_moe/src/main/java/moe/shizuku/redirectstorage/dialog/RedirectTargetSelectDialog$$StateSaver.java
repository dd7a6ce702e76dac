/*
 * Copies the dialog's in-progress flag and selected option index into a Bundle and back through
 * the state library's helper, so both survive recreation.
 */
package moe.shizuku.redirectstorage.dialog;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class RedirectTargetSelectDialog$$StateSaver<T extends RedirectTargetSelectDialog> extends Injector.Object<T> {

  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final InjectionHelper HELPER =
      new InjectionHelper("moe.shizuku.redirectstorage.dialog.RedirectTargetSelectDialog$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // The keys are the field names and must stay identical to those written in save, or the saved
    // values are not found.
    target.mInProgress = HELPER.getBoolean(state, "mInProgress");
    target.mSelected = HELPER.getInt(state, "mSelected");
  }

  @Override
  public void save(T target, Bundle state) {
    HELPER.putBoolean(state, "mInProgress", target.mInProgress);
    HELPER.putInt(state, "mSelected", target.mSelected);
  }
}
