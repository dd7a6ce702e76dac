/*
 * Builds a new ContextDependency on each get call, pulling a fresh value from each of its three
 * providers in a fixed order: the context, then the primary store, then the secondary store. Only
 * the context provider comes from the caller. The two store providers are the singleton instances
 * of PrimaryCacheStoreFactory and SecondaryCacheStoreFactory, so every instance of this factory
 * shares them.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;

public final class ContextDependencyFactory implements ProviderFactory {
   public final InstanceProvider<Context> contextProvider;
   public final InstanceProvider<CacheStore> primaryStoreProvider;
   public final InstanceProvider<CacheStore> secondaryStoreProvider;

   @Override
   public final Object get() {
      Context context = this.contextProvider.get();
      CacheStore primaryStore = this.primaryStoreProvider.get();
      CacheStore secondaryStore = this.secondaryStoreProvider.get();
      return new ContextDependency(context, primaryStore, secondaryStore);
   }

   public ContextDependencyFactory(ContextProvider contextProvider) {
      PrimaryCacheStoreFactory primaryFactory = PrimaryCacheStoreFactory.SingletonHolder.INSTANCE;
      SecondaryCacheStoreFactory secondaryFactory = SecondaryCacheStoreFactory.SingletonHolder.INSTANCE;
      this.contextProvider = contextProvider;
      this.primaryStoreProvider = primaryFactory;
      this.secondaryStoreProvider = secondaryFactory;
   }
}
