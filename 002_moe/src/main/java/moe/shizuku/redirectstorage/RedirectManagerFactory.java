/*
 * Provider that builds a new RedirectManager on each get call from nine dependency providers.
 * Seven providers come in through the constructor, while the root and apps cache providers are
 * taken from singleton factories rather than parameters. get resolves every provider in turn and
 * passes the results by position, so the argument order must keep matching the RedirectManager
 * constructor. Whether the resulting managers share dependencies depends on what each provider
 * returns.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;

import java.util.concurrent.Executor;

public final class RedirectManagerFactory implements ProviderFactory {
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<RedirectConfig> configProvider;
    public final InstanceProvider<RootManager> rootManagerProvider;
    public final InstanceProvider<PathStore> pathStoreProvider;
    public final InstanceProvider<Executor> executorProvider;
    public final InstanceProvider<ShellInvoker> shellInvokerProvider;
    public final InstanceProvider<CacheStore> rootCacheProvider;
    public final InstanceProvider<CacheStore> appsCacheProvider;
    public final InstanceProvider<ResultCache> resultCacheProvider;

    /**
     * pathStoreProvider is accepted as a LazyProvider but stored in an InstanceProvider<PathStore>
     * field.
     */
    public RedirectManagerFactory(InstanceProvider<Context> contextProvider, InstanceProvider<RedirectConfig> configProvider, InstanceProvider<RootManager> rootManagerProvider, LazyProvider pathStoreProvider, InstanceProvider<Executor> executorProvider, InstanceProvider<ShellInvoker> shellInvokerProvider, InstanceProvider<ResultCache> resultCacheProvider) {
        // Both cache providers are the shared singletons, so every factory instance uses the same
        // two cache providers no matter what the caller passes.
        final RootCacheFactory rootCacheFactory = RootCacheFactory.SingletonHolder.INSTANCE;
        final AppsCacheFactory appsCacheFactory = AppsCacheFactory.SingletonHolder.INSTANCE;

        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.rootManagerProvider = rootManagerProvider;
        this.pathStoreProvider = pathStoreProvider;
        this.executorProvider = executorProvider;
        this.shellInvokerProvider = shellInvokerProvider;
        this.rootCacheProvider = rootCacheFactory;
        this.appsCacheProvider = appsCacheFactory;
        this.resultCacheProvider = resultCacheProvider;
    }

    @Override
    public final Object get() {
        // Dependencies are resolved fresh on each call, so each manager gets whatever the
        // providers return at that moment.
        Context context = contextProvider.get();
        RedirectConfig config = configProvider.get();
        RootManager rootManager = rootManagerProvider.get();
        PathStore pathStore = pathStoreProvider.get();
        Executor executor = executorProvider.get();
        ShellInvoker shellInvoker = shellInvokerProvider.get();
        CacheStore rootCache = rootCacheProvider.get();
        CacheStore appsCache = appsCacheProvider.get();
        // The result cache is passed as the last constructor argument.
        ResultCache shellCache = resultCacheProvider.get();

        return new RedirectManager(context, config, rootManager, pathStore, executor, shellInvoker, rootCache, appsCache, shellCache);
    }
}
