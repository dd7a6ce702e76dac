package moe.shizuku.redirectstorage;

/**
 * Keeps the listener that a pending result is handed to.
 */
public final class ResultCache {

    public Object listener;

    public final Object getListener() {
        return listener;
    }
}
