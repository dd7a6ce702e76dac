package moe.shizuku.redirectstorage;

public final class ExtrasProvider extends FunctionBase implements ResultProvider {

    public final LazyProperty ownerLazy;

    public ExtrasProvider(LazyProperty ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public Object produce() {
        // The owner's default creation extras are used when it is an ExtrasOwner and returns some.
        // Otherwise Registry2.Default.INSTANCE is returned, so the result is never null.
        ProviderSource local = LazyOwners.resolveLazy(ownerLazy);
        ExtrasOwner owner = null;
        if (local instanceof ExtrasOwner) {
            owner = (ExtrasOwner) local;
        }
        Registry2 ex = null;
        if (owner != null) {
            ex = owner.getDefaultViewModelCreationExtras();
        }
        if (ex == null) {
            ex = Registry2.Default.INSTANCE;
        }
        return ex;
    }
}
