/*
 * Runnable that hands a saved position to the owner's selection callback, and does nothing if no
 * callback is set.
 */
package moe.shizuku.redirectstorage;

public final class CallbackRunnable implements Runnable {
    public final int $position;
    public final ViewUtils owner;

    public CallbackRunnable(ViewUtils owner, int i) {
        this.owner = owner;
        this.$position = i;
    }

    @Override
    public final void run() {
        // The owner must be a PositionNotifier.Host, or this cast throws ClassCastException.
        PositionCallbacks.Listener callback = ((PositionNotifier.Host) this.owner).callback;
        if (callback != null) {
            callback.onPositionSelected(this.$position);
        }
    }
}
