/*
 * Wraps dialog arguments and, when called, returns their title as a String. A null title makes
 * call throw NullPointerException.
 */
package moe.shizuku.redirectstorage;

import java.util.concurrent.Callable;

public final class ToStringCallable implements Callable<Object> {
    @Override
    public final Object call() {
        return target.title.toString();
    }

    public ToStringCallable(BaseAlertDialogFragment.DialogArgs o) {
        target = o;
    }

    public final BaseAlertDialogFragment.DialogArgs target;
}
