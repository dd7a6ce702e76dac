/*
 * Opens a new HomeDialogFragment on the owning HomeFragment's parent fragment manager each time
 * onAction is called.
 */
package moe.shizuku.redirectstorage;

public final class SessionCallback implements ViewState.Callback {
    public final HomeFragment owner;

    public SessionCallback(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public final void onAction() {
        new HomeDialogFragment().show(owner.getParentFragmentManager());
    }
}
