package moe.shizuku.redirectstorage;

import androidx.lifecycle.ViewModelProvider;
import kotlin.Lazy;

/**
 * The view model is resolved on the first getValue and cached, and later calls return the same
 * instance.
 */
public final class LazyViewModel<VM extends CloseableStore> implements Lazy<VM> {

    public final Class<? extends CloseableStore> viewModelClass;

    public final ResultProvider<ModelStore> storeProvider;

    public final ResultProvider<VM> viewModelProvider;

    public VM cachedValue;

    public LazyViewModel(ResultProvider<? extends ModelStore> storeProvider, ResultProvider<? extends VM> viewModelProvider, Class<? extends CloseableStore> viewModelClass) {
        this.storeProvider = (ResultProvider<ModelStore>) storeProvider;
        this.viewModelProvider = (ResultProvider<VM>) viewModelProvider;
        this.viewModelClass = viewModelClass;
    }

    @Override
    public VM getValue() {
        VM value = cachedValue;
        if (value == null) {
            ModelStore store = storeProvider.produce();

            // The factory ignores the requested class and the extras. It returns whatever
            // viewModelProvider produces, cast to T, so a type mismatch shows up only as a
            // ClassCastException.
            ModelProvider factory = new ViewModelProvider(store, new ModelProvider.Factory() {
                @Override
                public <T extends CloseableStore> T create(Class<T> modelClass) {
                    VM result = viewModelProvider.produce();
                    return (T) result;
                }

                @Override
                public CloseableStore create(Class modelClass, TypedMap extras) {
                    return create(modelClass);
                }
            });
            VM item = (VM) factory.get(viewModelClass);
            cachedValue = item;
            value = item;
        }
        return value;
    }
}
