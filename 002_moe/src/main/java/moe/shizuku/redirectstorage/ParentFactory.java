/*
 * Zero-arity lambda returning the fragment's host activity via requireActivity, which throws if
 * the fragment is not attached when produce runs; RedirectFragment passes it to
 * ViewModelStoreFunction for its controller lookup.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;
import androidx.fragment.app.Fragment;

public final class ParentFactory extends Lambda implements ResultProvider {
  public final Fragment fragment;

  public ParentFactory(Fragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final Object produce() {
    return this.fragment.requireActivity();
  }
}
