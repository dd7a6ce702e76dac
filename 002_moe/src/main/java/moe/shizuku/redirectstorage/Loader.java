package moe.shizuku.redirectstorage;

/**
 * Loads its data (DispatchRunnable2 kind 3).
 */
public interface Loader {
    void load();
}
