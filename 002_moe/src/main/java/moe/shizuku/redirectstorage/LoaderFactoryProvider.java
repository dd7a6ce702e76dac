/*
 * A singleton scope whose getLoaderFactory always returns the shared EmptyContext instance.
 */
package moe.shizuku.redirectstorage;

public final class LoaderFactoryProvider implements CoroutineScope {
    public static final LoaderFactoryProvider INSTANCE = new LoaderFactoryProvider();

    @Override
    public final CoroutineContext getLoaderFactory() {
        return EmptyContext.INSTANCE;
    }
}
