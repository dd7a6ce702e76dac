/*
 * Saved-state provider that merges a previously restored bundle with the current bundles of
 * registered components. The component map is built lazily on the first save through
 * SavedStateUtils.restoreComponents over the given source. Each save clears the dirty flag.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public final class SavedStateRegistryImpl implements StateRegistry.SavedStateProvider {

    public final StateRegistry registry;

    public boolean dirty;
    /**
     * Bundle carried over from an earlier restore, or null when there is none.
     */
    public Bundle savedState;
    public final LazyValue lazyComponents;

    public SavedStateRegistryImpl(StateRegistry registry, ProviderSource viewModelStore) {
        this.registry = registry;
        SavedStateInitializer initializer = new SavedStateInitializer(viewModelStore);
        this.lazyComponents = new LazyValue(initializer);
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        Bundle savedState = this.savedState;
        if (savedState != null) {
            // Restored entries are copied first, so a component saving under the same key
            // overwrites its stale value.
            bundle.putAll(savedState);
        }
        Object lazyValueRes = this.lazyComponents.getValue();
        Map components = ((SavedStateComponents) lazyValueRes).components;
        for (Map.Entry entry : (Set<Map.Entry>) components.entrySet()) {
            String key = (String) entry.getKey();
            Bundle providerBundle = ((ComponentEntry) entry.getValue()).provider.saveState();
            // Components that return Bundle.EMPTY are left out instead of being stored as an empty
            // entry.
            if (!CompareUtils.areEqual(providerBundle, Bundle.EMPTY)) {
                bundle.putBundle(key, providerBundle);
            }
        }
        this.dirty = false;
        return bundle;
    }

    public static final class SavedStateInitializer extends ArityLambda implements Func0 {
        public final ProviderSource viewModelStore;

        public SavedStateInitializer(ProviderSource viewModelStore) {
            super(0);
            this.viewModelStore = viewModelStore;
        }

        @Override
        public final Object invoke() {
            return SavedStateUtils.restoreComponents(viewModelStore);
        }
    }
}
