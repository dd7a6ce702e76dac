/*
 * Builds a ServiceBundle2 from five dependencies held as providers. Each call to get asks every
 * provider for its current instance, casts it to the matching constructor slot and passes the
 * results in constructor order. The fields are typed Object, so a provider of the wrong kind fails
 * with a ClassCastException only when get runs, not at construction. Every call returns a new
 * ServiceBundle2; whether its parts are shared depends on each provider.
 */
package moe.shizuku.redirectstorage;

/**
 * Provider that creates a {@link ServiceBundle2} from the instances of five
 * {@link InstanceProvider}s.
 */
public final class CompositeProvider implements ProviderFactory {

  public final Object firstProvider;
  public final Object secondProvider;
  public final Object thirdProvider;
  public final Object fourthProvider;
  public final Object fifthProvider;

  public CompositeProvider(Object firstProvider, Object secondProvider, Object thirdProvider, Object fourthProvider, Object fifthProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
  }

  @Override
  public final Object get() {
    CacheStore firstCache = (CacheStore) ((InstanceProvider) firstProvider).get();
    CacheStore secondCache = (CacheStore) ((InstanceProvider) secondProvider).get();
    Dispatcher dispatcher = (Dispatcher) ((InstanceProvider) thirdProvider).get();
    RedirectManager redirectManager = (RedirectManager) ((InstanceProvider) fourthProvider).get();
    ServiceBundle serviceBundle = (ServiceBundle) ((InstanceProvider) fifthProvider).get();
    return new ServiceBundle2(firstCache, secondCache, dispatcher, redirectManager, serviceBundle);
  }
}
