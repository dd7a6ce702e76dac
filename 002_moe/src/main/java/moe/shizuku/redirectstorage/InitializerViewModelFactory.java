/*
 * Builds view-model objects by matching the requested class against a fixed array of initializers,
 * each pairing a class with a factory that receives the creation extras. The one-argument create
 * always throws, so callers must use the overload that passes extras.
 */
package moe.shizuku.redirectstorage;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class InitializerViewModelFactory implements ModelProvider.Factory {
    public final Initializer<?>[] initializers;
    @Override
    public final CloseableStore create(Class modelClass) {
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }
    @Override
    public final CloseableStore create(Class modelClass, TypedMap extras) {
        CloseableStore viewModel = null;
        // The loop does not stop at a match: with several initializers for one class the last one
        // wins, and a result that is not a CloseableStore resets the value to null and leads to
        // the exception below.
        for (Initializer init : initializers) {
            if (Objects.equals(init.clazz, modelClass)) {
                Object result = init.factory.create(extras);
                viewModel = result instanceof CloseableStore ? (CloseableStore) result : null;
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }
    public InitializerViewModelFactory(@NonNull Initializer<?>... initializers) {
        this.initializers = initializers;
    }
}
