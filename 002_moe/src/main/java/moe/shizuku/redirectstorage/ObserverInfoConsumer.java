/*
 * A one-argument Kotlin function whose invoke casts its argument to MountEventListener, reports
 * the stored ObserverInfo as removed, and returns Unit.
 */
package moe.shizuku.redirectstorage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ObserverInfoConsumer extends Lambda implements Function1 {
    public final ObserverInfo info;

    @Override
    public final Object invoke(Object obj) {
        ((MountEventListener) obj).onObserverRemoved(this.info);
        return Unit.INSTANCE;
    }

    public ObserverInfoConsumer(ObserverInfo observerInfo) {
        super(1);
        this.info = observerInfo;
    }
}
