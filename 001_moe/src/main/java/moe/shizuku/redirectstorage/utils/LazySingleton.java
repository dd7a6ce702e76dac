package moe.shizuku.redirectstorage.utils;

/**
 * Creates its value on the first get() that finds none; a null value is asked for again.
 */
public abstract class LazySingleton<T> {

    private T instance;

    protected abstract T newInstance();

    public synchronized T get() {
        if (instance == null) {
            instance = newInstance();
        }
        return instance;
    }
}
