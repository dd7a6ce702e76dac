/*
 * Base for coroutines whose context is fixed to EmptyContext.INSTANCE. The constructor rejects a
 * supplied source whose owner is any other context, and getContext ignores the source.
 */
package moe.shizuku.redirectstorage;

public abstract class RestrictedCoroutine extends CoroutineBase {
    public RestrictedCoroutine(ValueSource<Object> viewModelStore) {
        super(viewModelStore);
        if (viewModelStore != null) {
            // A null viewModelStore skips the check, so IllegalArgumentException is thrown only
            // when a source is given and its owner is not EmptyContext.INSTANCE.
            if ((viewModelStore.getOwner() == EmptyContext.INSTANCE ? 1 : 0) == 0) {
                throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
            }
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyContext.INSTANCE;
    }
}
