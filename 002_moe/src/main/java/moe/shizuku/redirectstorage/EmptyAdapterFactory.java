/*
 * Kotlin-style zero-argument lambda whose produce() returns a new EmptyStateAdapter on each call;
 * callers share the single INSTANCE.
 */
package moe.shizuku.redirectstorage;

import kotlin.jvm.internal.Lambda;

public final class EmptyAdapterFactory extends Lambda implements ResultProvider {

  public static final EmptyAdapterFactory INSTANCE = new EmptyAdapterFactory();

  public EmptyAdapterFactory() {
    super(0);
  }

  @Override
  public final Object produce() {
    return new EmptyStateAdapter();
  }
}
