/*
 * Adapts a function into a CancelHandler: both the generic invoke entry point and handle pass the
 * cancellation cause straight to onCancel.
 */
package moe.shizuku.redirectstorage;

public final class InvokeOnCancel extends CancelHandler {

    public final Function1<Throwable, UnitInstance> onCancel;

    public InvokeOnCancel(Function1<? super Throwable, UnitInstance> onCancel) {
        // The cast only drops the wildcard; a function that accepts any supertype of Throwable can
        // take the Throwable that handle passes in.
        this.onCancel = (Function1<Throwable, UnitInstance>) onCancel;
    }

    @Override
    public final String toString() {
        return "InvokeOnCancel[" + onCancel.getClass().getSimpleName() + '@' + DebugUtils.hexIdentity(this) + ']';
    }

    @Override
    public final Object invoke(Object o) {
        handle((Throwable) o);
        return UnitInstance.INSTANCE;
    }

    @Override
    public final void handle(Throwable th) {
        onCancel.invoke(th);
    }
}
