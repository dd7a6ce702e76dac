/*
 * Creates a new HomeViewModel on each produce call; HomeFragment passes INSTANCE as its model
 * factory.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;

public final class ModelFactory extends Lambda implements ResultProvider {
    public static final ModelFactory INSTANCE = new ModelFactory();

    public ModelFactory() {
        super(0);
    }

    @Override
    public final Object produce() {
        return new HomeViewModel();
    }
}
