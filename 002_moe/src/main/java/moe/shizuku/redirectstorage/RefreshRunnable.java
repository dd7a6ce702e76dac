package moe.shizuku.redirectstorage;

/** Re-reads the licence state a while after the trial end was stamped. */
public final class RefreshRunnable implements Runnable {
    @Override
    public void run() {
        Prefs2.refresh();
    }
}
