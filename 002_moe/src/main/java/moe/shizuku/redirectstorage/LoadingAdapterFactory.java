package moe.shizuku.redirectstorage;

/**
 * Creates one EmptyStateAdapter each time produce runs, for lazy holders.
 */
public final class LoadingAdapterFactory extends FunctionBase implements ResultProvider {
  public static final LoadingAdapterFactory INSTANCE = new LoadingAdapterFactory();

  public LoadingAdapterFactory() {
    super(0);
  }

  @Override
  public final Object produce() {
    return new EmptyStateAdapter();
  }
}
