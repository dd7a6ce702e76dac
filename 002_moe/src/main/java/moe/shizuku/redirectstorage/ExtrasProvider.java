package moe.shizuku.redirectstorage;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.Lazy;
import kotlin.jvm.internal.Lambda;

public final class ExtrasProvider extends Lambda implements ResultProvider {

    public final Lazy ownerLazy;

    public ExtrasProvider(Lazy ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public Object produce() {
        // The owner's default creation extras are used when it is a HasDefaultViewModelProviderFactory
        // and returns some. Otherwise CreationExtras.Empty.INSTANCE is returned, so the result is never null.
        Object local = ownerLazy.getValue();
        HasDefaultViewModelProviderFactory owner = null;
        if (local instanceof HasDefaultViewModelProviderFactory) {
            owner = (HasDefaultViewModelProviderFactory) local;
        }
        CreationExtras ex = null;
        if (owner != null) {
            ex = owner.getDefaultViewModelCreationExtras();
        }
        if (ex == null) {
            ex = CreationExtras.Empty.INSTANCE;
        }
        return ex;
    }
}
