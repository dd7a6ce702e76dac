package moe.shizuku.redirectstorage;

/**
 * Resolves the shared owner lazy and returns the result of its get().
 */
public final class LiveDataProvider extends FunctionBase implements ResultProvider {

    public final LazyProperty ownerLazy;

    public LiveDataProvider(LazyProperty ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public Object produce() {
        return LazyOwners.resolveLazy(ownerLazy).get();
    }
}
