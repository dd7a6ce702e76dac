package moe.shizuku.redirectstorage;

public final class ViewModelStoreFunction extends FunctionBase implements ResultProvider {
    public final ResultProvider provider;

    public ViewModelStoreFunction(RequireActivityFunction provider) {
        super(0);
        this.provider = provider;
    }

    @Override
    public final Object produce() {
        // Calls the provider on every produce, so the activity is looked up anew each time; its
        // result must be a ProviderSource.
        return ((ProviderSource) this.provider.produce()).get();
    }
}
