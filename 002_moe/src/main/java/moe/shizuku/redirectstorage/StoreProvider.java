package moe.shizuku.redirectstorage;

import androidx.lifecycle.ViewModelStoreOwner;
import kotlin.jvm.internal.Lambda;

/**
 * Returns the owner from OwnerProvider. It must be a ViewModelStoreOwner or the cast throws.
 */
public final class StoreProvider extends Lambda implements ResultProvider {

    public final ResultProvider ownerProvider;

    public StoreProvider(OwnerProvider ownerProvider) {
        super(0);
        this.ownerProvider = ownerProvider;
    }

    @Override
    public Object produce() {
        return (ViewModelStoreOwner) ownerProvider.produce();
    }
}
