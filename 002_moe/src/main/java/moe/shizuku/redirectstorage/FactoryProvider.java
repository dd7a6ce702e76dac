package moe.shizuku.redirectstorage;

import androidx.fragment.app.Fragment;

public final class FactoryProvider extends FunctionBase implements ResultProvider {

    public final Fragment fragment;

    public final LazyProperty ownerLazy;

    public FactoryProvider(Fragment fragment, LazyProperty ownerLazy) {
        super(0);
        this.fragment = fragment;
        this.ownerLazy = ownerLazy;
    }

    @Override
    public Object produce() {
        // The owner's default factory is preferred. When the owner is not an ExtrasOwner or
        // returns null, the fragment's own default factory is used instead.
        ProviderSource local = LazyOwners.resolveLazy(ownerLazy);
        ExtrasOwner owner = null;
        if (local instanceof ExtrasOwner) {
            owner = (ExtrasOwner) local;
        }
        ModelProvider.Factory factory = null;
        if (owner != null) {
            factory = owner.getDefaultViewModelProviderFactory();
        }
        ModelProvider.Factory factory2 = factory;
        if (factory2 == null) {
            factory2 = fragment.getDefaultViewModelProviderFactory();
        }
        return factory2;
    }
}
