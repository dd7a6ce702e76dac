/*
 * Resolves a view model once and caches it. storeProvider gives the ViewModelStore, and a
 * ViewModelProvider over that store asks viewModelProvider for an instance only when the store has
 * none for viewModelClass. Later getValue calls return cachedValue, and isInitialized reports
 * whether it is set.
 */
package moe.shizuku.redirectstorage;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.Lazy;

public final class LazyViewModel<VM extends ViewModel> implements Lazy<VM> {

    public final Class<? extends ViewModel> viewModelClass;

    public final ResultProvider<ViewModelStore> storeProvider;

    public final ResultProvider<VM> viewModelProvider;

    public VM cachedValue;

    public LazyViewModel(ResultProvider<? extends ViewModelStore> storeProvider, ResultProvider<? extends VM> viewModelProvider, Class<? extends ViewModel> viewModelClass) {
        // Unchecked casts let providers of subtypes be stored under the exact types.
        this.storeProvider = (ResultProvider<ViewModelStore>) storeProvider;
        this.viewModelProvider = (ResultProvider<VM>) viewModelProvider;
        this.viewModelClass = viewModelClass;
    }

    @Override
    public VM getValue() {
        VM value = cachedValue;
        if (value == null) {
            ViewModelStore store = storeProvider.produce();

            ViewModelProvider factory = new ViewModelProvider(store, new ViewModelProvider.Factory() {
                @Override
                public <T extends ViewModel> T create(Class<T> modelClass) {
                    // modelClass is ignored and the provided instance is returned as T, so it must
                    // be of viewModelClass.
                    VM result = viewModelProvider.produce();
                    return (T) result;
                }

                @Override
                public ViewModel create(Class modelClass, CreationExtras extras) {
                    return create(modelClass);
                }
            });
            VM item = (VM) factory.get(viewModelClass);
            cachedValue = item;
            value = item;
        }
        return value;
    }

    @Override
    public boolean isInitialized() {
        return cachedValue != null;
    }
}
