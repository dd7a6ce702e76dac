/*
 * Builds the delayed-start tip's primary button as a pair of the permission_ask_ok label and an
 * OpenSettingsClickListener bound to the fragment; getString needs the fragment to be attached.
 */
package moe.shizuku.redirectstorage;

import kotlin.Pair;
import kotlin.jvm.internal.Lambda;

public final class PrimaryActionFactory extends Lambda implements ResultProvider {
  public final RedirectFragment fragment;

  public PrimaryActionFactory(RedirectFragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final Object produce() {
    RedirectFragment fragment = this.fragment;
    return new Pair<>(fragment.getString(R.string.permission_ask_ok), new OpenSettingsClickListener(fragment));
  }
}
