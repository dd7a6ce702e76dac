/*
 * Runnable that passes a Boolean captured at construction to a ValueObserver's accept, so the call
 * can be posted to run later.
 */
package moe.shizuku.redirectstorage;

public final class BooleanDispatch implements Runnable {
    public final ValueObserver target;
    public final Object consumer;

    public BooleanDispatch(ValueObserver target, Boolean value) {
        this.target = target;
        this.consumer = value;
    }

    @Override
    public final void run() {
        this.target.accept(this.consumer);
    }
}
