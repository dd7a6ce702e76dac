/*
 * Produces the delayed-start tip text by formatting delayed_boot_tip with the delayed-boot policy
 * title as its only argument; getString requires the fragment to be attached.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;

public final class TipTextFactory extends Lambda implements ResultProvider {
  public final RedirectFragment fragment;

  public TipTextFactory(RedirectFragment fragment) {
    super(0);
    this.fragment = fragment;
  }

  @Override
  public final Object produce() {
    RedirectFragment fragment = this.fragment;
    Object[] args = new Object[]{fragment.getString(R.string.policy_title_delayed_boot)};
    return fragment.getString(R.string.delayed_boot_tip, args);
  }
}
