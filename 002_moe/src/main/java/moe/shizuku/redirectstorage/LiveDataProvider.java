package moe.shizuku.redirectstorage;

import androidx.lifecycle.ViewModelStoreOwner;
import kotlin.Lazy;
import kotlin.jvm.internal.Lambda;

/**
 * Resolves the shared owner lazy and returns its view model store.
 */
public final class LiveDataProvider extends Lambda implements ResultProvider {

    public final Lazy ownerLazy;

    public LiveDataProvider(Lazy ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public Object produce() {
        return ((ViewModelStoreOwner) ownerLazy.getValue()).getViewModelStore();
    }
}
