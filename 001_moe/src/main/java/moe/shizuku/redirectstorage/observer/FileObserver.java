package moe.shizuku.redirectstorage.observer;

/**
 * A watch on one folder; subclasses handle the events in onEvent.
 */
public abstract class FileObserver extends android.os.FileObserver {

    public FileObserver(String path, int mask) {
        super(path, mask);
    }
}
