/*
 * Builds a new EmptyStateAdapter on each produce call, reached through one shared INSTANCE that
 * holds no state of its own.
 */
package moe.shizuku.redirectstorage;

public final class AdapterFactory extends FunctionBase implements ResultProvider {
    @Override
    public final Object produce() {
        EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter();
        return emptyStateAdapter;
    }

    public static final AdapterFactory INSTANCE = new AdapterFactory();

    public AdapterFactory() {
        super(0);
    }
}
