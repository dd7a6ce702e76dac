package moe.shizuku.redirectstorage;

import androidx.lifecycle.ViewModelStoreOwner;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreFunction extends Lambda implements ResultProvider {
    public final ResultProvider provider;

    public ViewModelStoreFunction(ResultProvider provider) {
        super(0);
        this.provider = provider;
    }

    @Override
    public final Object produce() {
        // Calls the provider on every produce, so the activity is looked up anew each time; its
        // result must be a ViewModelStoreOwner.
        return ((ViewModelStoreOwner) this.provider.produce()).getViewModelStore();
    }
}
