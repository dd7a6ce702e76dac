package moe.shizuku.redirectstorage;

/** Runs when the trial ends: the state is read again, now past its end. */
public final class PostRunnable implements Runnable {
    @Override
    public void run() {
        Prefs2.refresh();
    }
}
