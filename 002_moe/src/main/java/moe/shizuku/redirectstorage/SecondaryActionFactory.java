/*
 * Builds the delayed-start tip's secondary button: a pair of the permission_ask_cancel label and a
 * DelayStartTipSecondaryListener for the fragment, created once per tip through its lazy holder.
 */
package moe.shizuku.redirectstorage;

import kotlin.Pair;
import kotlin.jvm.internal.Lambda;

public final class SecondaryActionFactory extends Lambda implements ResultProvider {
  public final RedirectFragment fragment;

  public SecondaryActionFactory(RedirectFragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final Object produce() {
    RedirectFragment fragment = this.fragment;
    return new Pair<>(fragment.getString(R.string.permission_ask_cancel), new DelayStartTipSecondaryListener(fragment));
  }
}
