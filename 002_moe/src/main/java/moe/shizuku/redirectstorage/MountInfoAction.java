/*
 * A Kotlin function object that tells one mount event listener that the captured mount was
 * removed, then returns Unit.
 */
package moe.shizuku.redirectstorage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MountInfoAction extends Lambda implements Function1 {
    public final SimpleMountInfo mountInfo;

    public MountInfoAction(SimpleMountInfo mountInfo) {
        super(1);
        this.mountInfo = mountInfo;
    }

    /**
     * The argument must be a MountEventListener, or the cast throws ClassCastException.
     */
    @Override
    public final Object invoke(Object p1) {
        ((MountEventListener) p1).onMountRemoved(mountInfo);
        return Unit.INSTANCE;
    }
}
