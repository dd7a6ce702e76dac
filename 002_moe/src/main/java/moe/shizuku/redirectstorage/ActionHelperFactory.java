/*
 * Hands out a new ActionHelper on each produce call. Session passes the shared INSTANCE to
 * LazyKt.lazy, so each fragment builds one helper.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;

public final class ActionHelperFactory extends Lambda implements ResultProvider {
    @Override
    public final Object produce() {
        ActionHelper actionHelper = new ActionHelper();
        return actionHelper;
    }

    public static final ActionHelperFactory INSTANCE = new ActionHelperFactory();

    public ActionHelperFactory() {
        super(0);
    }
}
