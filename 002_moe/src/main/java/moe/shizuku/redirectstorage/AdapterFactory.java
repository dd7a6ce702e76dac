/*
 * Zero-arity Kotlin lambda for LazyKt.lazy whose produce creates a new AppAdapter;
 * RedirectFragment caches the result through adapterLazy.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;

public final class AdapterFactory extends Lambda implements ResultProvider {
  public static final AdapterFactory INSTANCE = new AdapterFactory();

  public AdapterFactory() {
    super(0);
  }

  @Override
  public final Object produce() {
    return new AppAdapter();
  }
}
