package moe.shizuku.redirectstorage;

/**
 * Refreshes what it shows (DispatchRunnable2 kind 1); animate says whether changes animate.
 */
public interface Updater {
    void update(boolean animate);
}
