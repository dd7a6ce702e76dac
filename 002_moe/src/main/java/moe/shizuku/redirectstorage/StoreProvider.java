package moe.shizuku.redirectstorage;

/**
 * Returns the owner from OwnerProvider. It must be a ProviderSource or the cast throws.
 */
public final class StoreProvider extends FunctionBase implements ResultProvider {

    public final ResultProvider ownerProvider;

    public StoreProvider(OwnerProvider ownerProvider) {
        super(0);
        this.ownerProvider = ownerProvider;
    }

    @Override
    public Object produce() {
        return (ProviderSource) ownerProvider.produce();
    }
}
