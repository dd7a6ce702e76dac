package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps item classes to the factories of their rows. A row's view type is the index of its item's
 * class: the class itself if registered, else the first registered class it is an instance of.
 */
public final class TypeRegistry2 implements ColorResolver {
    public final List<Class<?>> classes = new ArrayList<>();
    public final List<BaseViewHolder.Factory> factories = new ArrayList<>();

    public final void register(Class<?> cls, BaseViewHolder.Factory factory) {
        classes.add(cls);
        factories.add(factory);
    }

    @Override
    public BaseViewHolder.Factory getSpec(int i) {
        return factories.get(i);
    }

    @Override
    public int resolveColor(ViewModelBase viewModel, int i) {
        Object item = viewModel.items.get(i);
        int index = classes.indexOf(item.getClass());
        if (index >= 0) {
            return index;
        }
        for (int k = 0; k < classes.size(); k++) {
            if (classes.get(k).isInstance(item)) {
                return k;
            }
        }
        throw new IllegalStateException("no row type for " + item.getClass().getName());
    }
}
