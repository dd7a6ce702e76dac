/*
 * A Runnable that delegates run to the Task given at construction and adds no behavior of its own.
 */
package moe.shizuku.redirectstorage;

public final class RunnableWrapper implements Runnable {

    public final Runnable runnable;

    public RunnableWrapper(Task delegate) {
        this.runnable = delegate;
    }

    @Override
    public final void run() {
        runnable.run();

    }
}
