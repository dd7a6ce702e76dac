/*
 * Task queue contract: offer adds a task, and poll removes one and may throw.
 */
package moe.shizuku.redirectstorage;

public interface TaskQueue<T> {

    boolean offer(T task);

    boolean isEmpty();

    T poll() throws Exception;

    void clear();
}
