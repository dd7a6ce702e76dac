package moe.shizuku.redirectstorage;

/**
 * Takes the DATA extra of a broadcast, or the result of a task.
 */
public interface DataConsumer<T> {
    void accept(T value);
}
