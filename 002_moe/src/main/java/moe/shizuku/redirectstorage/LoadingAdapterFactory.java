/*
 * Zero-arity lambda for LazyKt.lazy that builds a new EmptyStateAdapter, which RedirectFragment
 * shows while its list is loading.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;

public final class LoadingAdapterFactory extends Lambda implements ResultProvider {
  public static final LoadingAdapterFactory INSTANCE = new LoadingAdapterFactory();

  public LoadingAdapterFactory() {
    super(0);
  }

  @Override
  public final Object produce() {
    return new EmptyStateAdapter();
  }
}
