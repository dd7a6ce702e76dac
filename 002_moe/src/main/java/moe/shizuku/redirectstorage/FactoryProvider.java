/*
 * Supplies a ViewModelProvider.Factory through produce, preferring the default factory of an owner
 * read from a shared Lazy and falling back to the fragment's own.
 */
package moe.shizuku.redirectstorage;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import kotlin.Lazy;
import kotlin.jvm.internal.Lambda;

public final class FactoryProvider extends Lambda implements ResultProvider {

    public final Fragment fragment;

    public final Lazy ownerLazy;

    public FactoryProvider(Fragment fragment, Lazy ownerLazy) {
        // Arity 0 marks this as a Kotlin function that takes no arguments.
        super(0);
        this.fragment = fragment;
        this.ownerLazy = ownerLazy;
    }

    @Override
    public Object produce() {
        // The owner's default factory is preferred. When the owner has no default factory or
        // returns null, the fragment's own default factory is used instead.
        Object local = ownerLazy.getValue();
        HasDefaultViewModelProviderFactory owner = null;
        // An owner that is not a HasDefaultViewModelProviderFactory counts as having no factory,
        // which triggers the fallback.
        if (local instanceof HasDefaultViewModelProviderFactory) {
            owner = (HasDefaultViewModelProviderFactory) local;
        }
        ViewModelProvider.Factory factory = null;
        if (owner != null) {
            factory = owner.getDefaultViewModelProviderFactory();
        }
        ViewModelProvider.Factory factory2 = factory;
        if (factory2 == null) {
            factory2 = fragment.getDefaultViewModelProviderFactory();
        }
        return factory2;
    }
}
