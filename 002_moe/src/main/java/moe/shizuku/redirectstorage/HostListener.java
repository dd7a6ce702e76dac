/*
 * Reacts to every status change from ServiceClient by making the held RedirectFragment refresh its
 * list.
 */
package moe.shizuku.redirectstorage;

public final class HostListener implements ServiceClient.StatusListener {

    public final RedirectFragment host;

    public HostListener(RedirectFragment redirectFragment) {
        this.host = redirectFragment;
    }

    @Override
    public final void onStatusChanged() {
        int defaultState = RedirectFragment.DEFAULT_STATE;
        host.refreshList();
    }
}
