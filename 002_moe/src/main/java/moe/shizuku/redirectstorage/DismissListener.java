package moe.shizuku.redirectstorage;

import android.content.DialogInterface;

/**
 * Refreshes the owning RepoSettingsFragment's repository summary each time a dialog this listener
 * is attached to is dismissed.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {

  public final RepoSettingsFragment owner;

  public DismissListener(RepoSettingsFragment owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    owner.updateRepoSummary();
  }
}
